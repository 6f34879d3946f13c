/*
 * Runs three requests for the tagging screen. Copy text and an upload token come from TagModel as
 * Rx streams, and the image tag check runs as an AsyncTask from TagModel.getImageCheck with a
 * listener. Both Rx paths decrypt the data of errCode 0 replies and register their Disposable via
 * addSubscription. The image check instead calls back into the view through onCallBack or
 * onCancel.
 */
package free.real.followers.likes.instagram.mvp.presenter

import android.util.Base64
import free.real.followers.likes.instagram.http.MyAsyncTask
import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.TagModel
import free.real.followers.likes.instagram.mvp.controller.TagContract
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil
import io.reactivex.functions.Consumer
import java.net.URLEncoder

class TagPresenter : CommonPresenter<TagContract.View>(), TagContract.Presenter {

    private val tagModel: TagModel by lazy { TagModel() }

    override fun requestCopyContent(openId: String, type: String, goods_id: String) {

        val disposable = tagModel.getCopyContent(openId, type, goods_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.errCode != 0) {
                            showError(it.message)
                        } else {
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


    override fun requestImageCheck(url: String, imagega_api_key: String, imagega_api_secret: String) {
        // Builds the HTTP Basic credential from key and secret. For example, key k and secret s
        // give k:s, which Base64-encodes to azpz.
        val authorization = imagega_api_key + ":" + imagega_api_secret
        val authorizationBase64 = Base64.encodeToString(authorization.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        // The image URL is form-encoded so that its own query characters do not split this query;
        // for example, a space becomes + and & becomes %26.
        val requestUrl = "https://api.imagga.com/v2/tags?image_url=" + URLEncoder.encode(url, "UTF-8")
        // The listener is attached before execute so the callbacks are in place when the task
        // finishes. onCancel reports a fixed error text, and the response body reaches setCheck
        // unparsed.
        tagModel.getImageCheck().setOnListener(object : MyAsyncTask.OnResponseListener {
            override fun onCallBack(message: String) {
                mView?.apply {
                    setCheck(message)
                    hideLoading()
                }
            }

            override fun onCancel() {
                mView?.apply {
                    showError("error!")
                    hideLoading()
                }
            }
        }).execute(requestUrl, authorizationBase64)
    }

    override fun requestToken() {
        val disposable = tagModel.getToken()
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.errCode != 0) {
                            showError(it.message)
                            hideLoading()
                        } else {
                            val result = AesEncryptionUtil.decrypt(it.data as String, "AES_IV_PLACEHOLDER", "AES_KEY_PLACEHOLDER")
                            // In this method only the failure paths hide loading; a decrypted
                            // token goes to setImagePostToken with the indicator left as it is.
                            setImagePostToken(result)
                        }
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
