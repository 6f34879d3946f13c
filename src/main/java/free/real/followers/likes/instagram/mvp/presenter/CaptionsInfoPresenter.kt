/*
 * Loads caption data for a CaptionsInfoContract view. Each request takes an Rx stream from the
 * lazily built CaptionsInfoModel and retries it through RetryWithDelay. When errCode is 0, the
 * String payload is decrypted with AesEncryptionUtil and the plain text goes to the view. Any
 * other errCode shows the server message instead, and stream errors are turned into text by
 * ExceptionHandle. Every path ends with hideLoading, but only while mView is non-null; if mView is
 * null the result is dropped without touching any view.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.CaptionsInfoModel
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.mvp.controller.CaptionsInfoContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

import io.reactivex.functions.Consumer

/**
 * 标签具体内容
 */
class CaptionsInfoPresenter: CommonPresenter<CaptionsInfoContract.View>(), CaptionsInfoContract.Presenter {

    /**
     * Created on first use and shared by both request methods, so a presenter that never requests
     * anything never builds the model.
     */
    private val captionsInfoModel: CaptionsInfoModel by lazy { CaptionsInfoModel() }

    override fun requestTags(num: Int, type_id: String, user_id: String) {
        val disposable = captionsInfoModel.getCaptionsInfo(type_id, user_id)
            .retryWhen(RetryWithDelay())
            .subscribe(object : Consumer<HttpResult> {
                override fun accept(result: HttpResult) {
                    mView?.let {
                        // Any nonzero code counts as failure, so errCode 1 shows result.message
                        // and skips decryption.
                        if (result.errCode != 0) {
                            it.showError(result.message)
                        } else {
                            // If data is not a String, or decrypt throws, RxJava passes the
                            // exception to the error consumer below without retrying, because
                            // retryWhen sits upstream of subscribe.
                            val resultString = AesEncryptionUtil.decrypt(result.data as String, "AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER")
                            it.setTagsInfo(resultString)
                        }
                        it.hideLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    mView?.let {
                        it.hideLoading()
                        it.showError(ExceptionHandle.handleException(e))
                    }
                }
            })
        // Hands the Disposable to the inherited addSubscription instead of dropping it.
        addSubscription(disposable)
    }

    /**
     * Passes openId, type and goods_id to getCopyContent in that order and sends the decrypted
     * text to setCopyContent.
     */
    override fun requestCopyContent(openId: String, type: String, goods_id: String) {
        val disposable = captionsInfoModel.getCopyContent(openId, type, goods_id)
            .retryWhen(RetryWithDelay())
            .subscribe(object : Consumer<HttpResult> {
                override fun accept(result: HttpResult) {
                    mView?.let {
                        if (result.errCode != 0) {
                            it.showError(result.message)
                        } else {
                            val resultString = AesEncryptionUtil.decrypt(result.data as String, "AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER")
                            it.setCopyContent(resultString)
                        }
                        it.hideLoading()
                    }
                }
            }, object : Consumer<Throwable> {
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
