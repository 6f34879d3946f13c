/*
 * Fetches the tag list for a CaptionsContract view with the same request flow as the other
 * presenters. The model's stream is retried through RetryWithDelay, errCode 0 leads to decrypting
 * the String payload for setCaptions, and failures reach showError. Each path hides loading while
 * a view is attached.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.CaptionsModel
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.mvp.controller.CaptionsContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

import io.reactivex.functions.Consumer

/**
 * 选择标签
 */
class CaptionsPresenter: CommonPresenter<CaptionsContract.View>(), CaptionsContract.Presenter {
    /**
     * Built lazily on the first requestCaptions call.
     */
    private val mCaptionsModel: CaptionsModel by lazy { CaptionsModel() }

    override fun requestCaptions(num: Int) {
        val disposable = mCaptionsModel.getTags()
            .retryWhen(RetryWithDelay())
            .subscribe(object : Consumer<HttpResult> {
                override fun accept(result: HttpResult) {
                    mView?.let {
                        if (result.errCode != 0) {
                            it.showError(result.message)
                        } else {
                            // Runs only for errCode 0. A failed cast or decrypt here goes to the
                            // error consumer rather than being retried.
                            val resultString = AesEncryptionUtil.decrypt(result.data as String, "AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER")
                            it.setCaptions(resultString)
                        }
                        it.hideLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                // Runs after the retries give up; loading is hidden before the message appears.
                override fun accept(e: Throwable) {
                    mView?.let {
                        it.hideLoading()
                        it.showError(ExceptionHandle.handleException(e))
                    }
                }
            })
        addSubscription(disposable)
    }
}
