package free.real.followers.likes.instagram.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

object SystemUtils {

    /**
     * The device's IMEI from the TelephonyManager (its device id before API 26), "" when it has
     * none. Needs READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val imei: String? = if (Build.VERSION.SDK_INT >= 26) tm.imei else tm.deviceId
        return imei ?: ""
    }
}
