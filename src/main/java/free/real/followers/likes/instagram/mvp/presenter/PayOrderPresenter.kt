/*
 * Fetches pay-order data for a user and URL through PayOrderModel and pushes it to the attached
 * view. A nonzero errCode shows the server message, errCode 0 delivers decrypted data to setData,
 * and hideLoading runs on every path.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.PayOrderModel
import free.real.followers.likes.instagram.mvp.controller.PayOrderContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil
import io.reactivex.functions.Consumer

class PayOrderPresenter : CommonPresenter<PayOrderContract.View>(), PayOrderContract.Presenter {
    private val payOrderModel: PayOrderModel by lazy { PayOrderModel() }

    override fun requestLog(userId: String, url: String) {
        val disposable = payOrderModel.getPayOrder(userId, url)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    // With no view attached, mView is null and the reply is dropped without any
                    // view call.
                    mView?.apply {
                        if (it.errCode != 0) {
                            showError(it.message)
                        } else {
                            val result = AesEncryptionUtil.decrypt(it.data as String, "AES_IV_PLACEHOLDER", "AES_KEY_PLACEHOLDER")
                            setData(result)
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        // Loading is hidden before the error text is shown, the reverse of the
                        // order on the success path.
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(disposable)
    }

}
