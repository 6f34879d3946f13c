/*
 * Loads copy text and tag lists for a type and user through TagsInfoModel and delivers them to the
 * attached view. Both requests follow one pattern: resubscribe via RetryWithDelay, and show the
 * server message when errCode is nonzero. Otherwise they decrypt data with the fixed IV and key
 * and pass the plaintext on, then hide loading.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.TagsInfoModel
import free.real.followers.likes.instagram.mvp.controller.TagsInfoContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil
import io.reactivex.functions.Consumer

class TagsInfoPresenter : CommonPresenter<TagsInfoContract.View>(), TagsInfoContract.Presenter {

    /**
     * Created on first use, so the model exists only once a request is made.
     */
    private val tagsModel: TagsInfoModel by lazy { TagsInfoModel() }

    override fun requestCopyContent(openId: String, type: String, goods_id: String) {

        val disposable = tagsModel.getCopyContent(openId, type, goods_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.errCode != 0) {
                            showError(it.message)
                        } else {
                            // A non-String data value or a decrypt exception is caught by RxJava
                            // and reaches the error consumer, which hides loading and shows
                            // ExceptionHandle's message.
                            val result = AesEncryptionUtil.decrypt(it.data as String, "AES_IV_PLACEHOLDER", "AES_KEY_PLACEHOLDER")
                            setCopyContent(result)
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

    override fun requestTags(num: Int, type_id: String, user_id: String) {
        val disposable = tagsModel.getTagsInfo(type_id, user_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.errCode != 0) {
                            showError(it.message)
                        } else {
                            val result = AesEncryptionUtil.decrypt(it.data as String, "AES_IV_PLACEHOLDER", "AES_KEY_PLACEHOLDER")
                            setTagsInfo(result)
                        }
                        // hideLoading runs after either branch, so the indicator is cleared
                        // whether or not the server accepted the request.
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        // The Disposable goes to addSubscription in CommonPresenter instead of being held by this
        // presenter.
        addSubscription(disposable)
    }

}
