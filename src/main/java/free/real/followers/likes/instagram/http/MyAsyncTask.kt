package free.real.followers.likes.instagram.http

import android.os.AsyncTask
import free.real.followers.likes.instagram.Constants
import okhttp3.Request
import java.io.IOException

/**
 * GETs a tagging URL with Basic authorization off the main thread: execute(url, authBase64).
 * The https://api.imagga.com prefix of the URL is swapped for Constants.TAGGING_HOST.
 */
class MyAsyncTask : AsyncTask<String, Void, String?>() {

    private var listener: OnResponseListener? = null

    fun setOnListener(listener: OnResponseListener): MyAsyncTask {
        this.listener = listener
        return this
    }

    override fun doInBackground(vararg params: String): String? {
        val url = params[0].let {
            if (it.startsWith(IMAGGA)) Constants.TAGGING_HOST + it.substring(IMAGGA.length) else it
        }
        val request = Request.Builder()
                .url(url)
                .header("Authorization", "Basic " + params[1].trim())
                .build()
        return try {
            RetrofitHelper.client.newCall(request).execute().use {
                if (it.isSuccessful) it.body()?.string() else null
            }
        } catch (e: IOException) {
            null
        }
    }

    override fun onPostExecute(result: String?) {
        if (result != null) listener?.onCallBack(result) else listener?.onCancel()
    }

    interface OnResponseListener {
        fun onCallBack(message: String)
        fun onCancel()
    }

    companion object {
        private const val IMAGGA = "https://api.imagga.com"
    }
}
