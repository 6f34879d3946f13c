/*
 * Reads the running app's own version name and version code from the package manager, returning an
 * empty string or zero instead of throwing when the lookup fails.
 */
package free.real.followers.likes.instagram.utils

import android.content.Context
import android.text.TextUtils

class ProjectUtil {
    // 获取当前应用程序版本名称
    fun getVersionName(context: Context): String {
        var versionName = ""
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            // A null or empty name comes back as an empty string, so callers never receive null.
            if (TextUtils.isEmpty(versionName)) {
                return ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName
    }

    // 获取当前应用程序版本号
    fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            // Negative codes become 0, the same value returned when the lookup throws.
            if (versionCode < 0) {
                versionCode = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }
}
