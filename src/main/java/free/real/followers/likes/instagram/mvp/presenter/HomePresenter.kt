package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.HomeModel
import free.real.followers.likes.instagram.mvp.controller.HomeContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

class HomePresenter : CommonPresenter<HomeContract.View>(), HomeContract.Presenter {

    private val homeModel by lazy { HomeModel() }

    override fun requestHome(htmlContent: String) {

        val disposable = homeModel.postLoginUrl(htmlContent)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { result ->
                            mView?.let {
                                if (result.errCode != 0) {
                                    it.showError(result.message)
                                } else {
                                    val decrypt = AesEncryptionUtil.decrypt(result.data as String,
                                            "AES_KEY_PLACEHOLDER",
                                            "AES_IV_PLACEHOLDER")
                                    it.setData(decrypt)
                                }
                                it.hideLoading()
                            }
                        },
                        { error ->
                            mView?.let {
                                it.hideLoading()
                                it.showError(ExceptionHandle.handleException(error))
                            }
                        }
                )
        addSubscription(disposable)
    }
}
