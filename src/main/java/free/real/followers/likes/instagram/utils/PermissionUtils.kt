package free.real.followers.likes.instagram.utils

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

/**
 * Runtime permission checks and requests.
 */
object PermissionUtils {

    /**
     * True when permission is granted; false without a context.
     */
    fun isGetPermission(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks for permissions; the answer reaches fragment.onRequestPermissionsResult with requestCode.
     */
    fun secondRequest(fragment: Fragment, requestCode: Int, vararg permissions: String) {
        fragment.requestPermissions(permissions, requestCode)
    }
}
