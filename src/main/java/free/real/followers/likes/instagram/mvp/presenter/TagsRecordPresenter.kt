/*
 * Loads a tag record for the given type_id and user_id through TagsRecordModel, retrying failures
 * through RetryWithDelay. A zero errCode means data is an encrypted string, which is decrypted and
 * passed to setTagsRecord. Any other code shows the server message instead. Network errors are
 * turned into display text by ExceptionHandle. The disposable is registered with addSubscription.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.TagsRecordModel
import free.real.followers.likes.instagram.mvp.controller.TagsRecordContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

class TagsRecordPresenter: CommonPresenter<TagsRecordContract.View>(),TagsRecordContract.Presenter {
    private val tagsRecordModel by lazy { TagsRecordModel() }

    override fun requestTags(num: Int, type_id: String, user_id: String) {
        // Only type_id and user_id reach the model; num is not used in this request.
        val disposable = tagsRecordModel.getTagsRecord(type_id, user_id)
            .retryWhen(RetryWithDelay())
            .subscribe({
                // A local copy allows a smart cast and skips the work if the view has been
                // detached.
                val mView = mView
                if (mView != null) {
                    if (it.errCode != 0) {
                        mView.showError(it.message)
                    } else {
                        val data = AesEncryptionUtil.decrypt(it.data as String,  
                            "AES_KEY_16_CHARS",
                            "AES_IV__16_CHARS")
                        mView.setTagsRecord(data)
                    }
                    mView.hideLoading()
                }
            },{
                val mView = mView
                if (mView != null) {
                    mView.hideLoading()
                    mView.showError(ExceptionHandle.handleException(it))
                }
            })
        addSubscription(disposable)
    }

}
