package free.real.followers.likes.instagram.ext

import android.content.Context
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View

import free.real.followers.likes.instagram.widget.CustomToast

fun Fragment.showToast(content: String) {
    CustomToast(activity, content).show()
}

fun Context.showToast(content: String) {
    CustomToast(this, content).show()
}

/**
 * Logs at error level under the caller's class name.
 */
fun Any.loge(content: String) {
    Log.e(javaClass.simpleName, content)
}

/**
 * Shows msg in a short Snackbar over the activity's content; does nothing without an activity.
 */
fun Fragment.showSnackMsg(msg: String) {
    val content = activity?.findViewById<View>(android.R.id.content) ?: return
    Snackbar.make(content, msg, Snackbar.LENGTH_SHORT).show()
}
