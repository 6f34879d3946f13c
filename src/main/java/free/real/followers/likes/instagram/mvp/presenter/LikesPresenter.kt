package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.LikesModel
import free.real.followers.likes.instagram.mvp.controller.LikesContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

class LikesPresenter : CommonPresenter<LikesContract.View>(),LikesContract.Presenter{
    
    private val likesModel by lazy { LikesModel() }
    
    override fun requestLikes(htmlContent: String) {
        
        val disposable = likesModel.requestLikes(htmlContent)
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
