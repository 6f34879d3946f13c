/*
 * Sends a login request for an IMEI string through MainModel and hands the outcome to the attached
 * view. A reply with a nonzero errCode shows its message. A reply with errCode 0 has its data
 * decrypted with a fixed IV and key and goes to loginResult. Stream failures that RetryWithDelay
 * does not recover are turned into text by ExceptionHandle.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.MainModel
import free.real.followers.likes.instagram.mvp.controller.MainContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil
import io.reactivex.functions.Consumer

class MainPresenter : CommonPresenter<MainContract.View>(), MainContract.Presenter {

    private val mainModel: MainModel by lazy { MainModel() }

    override fun requestLogin(imei: String) {

        val disposable = mainModel.getLogin(imei)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.errCode != 0) {
                            showError(it.message)
                        } else {
                            // If data is not a String or decryption throws, RxJava passes that
                            // exception to the error consumer below instead of crashing.
                            val result = AesEncryptionUtil.decrypt(it.data as String, "AES_IV_PLACEHOLDER", "AES_KEY_PLACEHOLDER")
                            loginResult(result)
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(disposable)

    }
}
