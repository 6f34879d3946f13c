package free.real.followers.likes.instagram

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import free.real.followers.likes.instagram.widget.SingleInfo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.billing.PlayBillingService
import stubs.server.StubServer

/**
 * The phone's and the outside world's part, for the start and the tests under Robolectric: the
 * stand-ins on 127.0.0.1 with the settings pointed at them, the user's grant and the device's IMEI.
 */
object Host {
    /** One server for the whole run: the app's Retrofit service keeps the address it was given. */
    val server: StubServer by lazy { StubServer("tags").apply { start() } }
    lateinit var billing: PlayBillingService

    /** Sets up a freshly started phone in [mode] ("tags" or "launcher") whose IMEI is [imei]. */
    fun start(mode: String, imei: String = "356938035643809", grantPhone: Boolean = true) {
        server.mode = mode
        System.setProperty("app.server", server.url + "isg/")
        System.setProperty("upload.host", server.url.trimEnd('/'))
        System.setProperty("tagging.host", server.url + "imagga")
        System.setProperty("login.page", server.url + "instagram/accounts/login/")
        val app = RuntimeEnvironment.getApplication()
        billing = PlayBillingService.install(app)
        if (grantPhone) shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei(imei)
        // a new process keeps nothing in memory from an earlier one
        SingleInfo.instance.apply {
            userInfoResponse = null; loginInfoResponse = null; userInfoHome = null; ins = null
            followersCount = null; followingCount = null; feedbackmail = null
            imagega_api_key = null; imagega_api_secret = null
        }
    }

    /** Runs the main looper (and waits for the network) until [done] holds; fails after 15 s. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Starts the activity that [from] asked for, as the system does, once it has asked. */
    fun next(from: Activity): Activity {
        idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The texts the user sees in [root]. */
    fun texts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
