package free.real.followers.likes.instagram.qiniu

import android.net.Uri
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import free.real.followers.likes.instagram.Constants
import free.real.followers.likes.instagram.app.App
import java.net.URI

/**
 * Uploads a picture with a server-issued token to the Qiniu zone of Constants.UPLOAD_HOST. The callback
 * runs on the main thread.
 */
class QNApiHandler private constructor() {

    interface QNApiCallback {
        /** [url] is the key the upload host gave the file; the token's url followed by it serves the file. */
        fun onSuccess(url: String?)

        fun onFailed(errorInfo: String?)

        fun onCancel()
    }

    /**
     * Reads the bytes behind [uri] through the ContentResolver and uploads them; no readable picture fails
     * at once.
     */
    fun upload(uri: Uri?, token: String, callback: QNApiCallback) {
        val data = try {
            uri?.let { App.context.contentResolver.openInputStream(it)?.use { input -> input.readBytes() } }
        } catch (e: Exception) {
            null
        }
        if (data == null) {
            callback.onFailed("Can't read the picture")
            return
        }
        // FixedZone takes the host (and port) alone and puts the scheme in front as useHttps says.
        val host = URI(Constants.UPLOAD_HOST)
        val configuration = Configuration.Builder()
                .zone(FixedZone(arrayOf(host.authority)))
                .useHttps(host.scheme == "https")
                .build()
        UploadManager(configuration).put(data, null, token, UpCompletionHandler { key, info, response ->
            when {
                info.isOK -> callback.onSuccess(response?.optString("key") ?: key)
                info.isCancelled -> callback.onCancel()
                else -> callback.onFailed(info.error)
            }
        }, null)
    }

    companion object {
        private val handler by lazy { QNApiHandler() }

        fun getInstance() = handler
    }
}
