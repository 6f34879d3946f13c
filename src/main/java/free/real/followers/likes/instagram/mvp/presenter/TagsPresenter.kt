/*
 * Loads the tag list from TagsModel, retrying failures through RetryWithDelay, and passes the
 * result to the attached view. An errCode of zero means data holds an encrypted string, which is
 * decrypted before setTags is called. Both outcomes hide the loading state, and addSubscription
 * registers the disposable with CommonPresenter.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.TagsModel
import free.real.followers.likes.instagram.mvp.controller.TagsContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil

class TagsPresenter: CommonPresenter<TagsContract.View>(),TagsContract.Presenter {
    private val tagsModel by lazy { TagsModel() }

    override fun requestTags(num: Int) {
        val disposable = tagsModel.getTags()
            .retryWhen(RetryWithDelay())
            .subscribe({
                // A local copy can be smart-cast after the null check, and the view may already be
                // detached when the response arrives.
                val mView = mView
                if (mView != null) {
                    if (it.errCode != 0) {
                        mView.showError(it.message)
                    } else {
                        val data = AesEncryptionUtil.decrypt(it.data as String,  
                            "AES_KEY_16_CHARS",
                            "AES_IV__16_CHARS")
                        mView.setTags(data)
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
