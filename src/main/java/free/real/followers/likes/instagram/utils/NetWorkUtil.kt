package free.real.followers.likes.instagram.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * State of the active network.
 */
object NetWorkUtil {

    fun isNetworkConnected(context: Context): Boolean {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return info != null && info.isConnected
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return info != null && info.isAvailable
    }
}
