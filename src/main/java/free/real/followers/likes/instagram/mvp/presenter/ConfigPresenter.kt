/*
 * Fetches configuration for a ConfigContract view. The request goes to the lazily built
 * ConfigModel, is retried through RetryWithDelay, and on errCode 0 the String payload is decrypted
 * and passed to setData. A nonzero errCode shows the server message, and stream errors go through
 * ExceptionHandle. Loading is hidden on every path while a view is attached.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.ConfigModel
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.mvp.controller.ConfigContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

import io.reactivex.functions.Consumer

class ConfigPresenter : CommonPresenter<ConfigContract.View>(), ConfigContract.Presenter {

    /**
     * Built on the first requestConfig call and reused by later calls.
     */
    private val configModel: ConfigModel by lazy { ConfigModel() }

    /**
     * keys is passed to getConfiguration unchanged.
     */
    override fun requestConfig(keys: String) {
        val disposable = configModel.getConfiguration(keys)
            .retryWhen(RetryWithDelay())
            .subscribe(object : Consumer<HttpResult> {
                override fun accept(result: HttpResult) {
                    mView?.let {
                        if (result.errCode != 0) {
                            it.showError(result.message)
                        } else {
                            // A payload that is not a String, or a decrypt that throws, sends the
                            // exception to the error consumer below without another retry.
                            val resultString = AesEncryptionUtil.decrypt(result.data as String, "AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER")
                            it.setData(resultString)
                        }
                        it.hideLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                // Hides loading before showing the handled error text.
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
