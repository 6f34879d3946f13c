/*
 * Drives the app with Robolectric from LauncherActivity onward to check how it starts in each
 * mode. It covers how the launcher-mode screen skips or logs in through a web page, and how the
 * device login reacts to the phone permission. It also covers how the bottom tabs and the back key
 * behave, and how a lost network or a failing server is shown. Each test calls Host.start with a
 * mode and, for tags mode, a device id, builds LauncherActivity and follows the activity it
 * starts. The app keeps its state in SingleInfo and Constants, so tests set or read those directly
 * and wait with Host.idleUntil for answers that arrive later.
 */
package free.real.followers.likes.instagram

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.receiver.NetworkChangeReceiver
import free.real.followers.likes.instagram.ui.activity.LauncherActivity
import free.real.followers.likes.instagram.ui.activity.LoginActivity
import free.real.followers.likes.instagram.ui.activity.MainActivity
import free.real.followers.likes.instagram.ui.fragment.CoinsFragment
import free.real.followers.likes.instagram.ui.fragment.HomeCaptionsFragment
import free.real.followers.likes.instagram.ui.fragment.HomeMeFragment
import free.real.followers.likes.instagram.ui.fragment.HomeTagsFragment
import free.real.followers.likes.instagram.ui.fragment.TagFragment
import free.real.followers.likes.instagram.widget.SingleInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** The start, the launcher-mode entry, the device login, the tabs, network changes and errors. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    /** Starts the app in launcher mode with no page HTML kept and waits for the login screen. */
    private fun loginScreen(): LauncherActivity {
        Host.start("launcher")
        // The blank HTML is set after Host.start and before the activity is built. With page HTML
        // kept, the launcher goes straight on to MainActivity and never shows its own screen.
        SingleInfo.instance.htmlContent = ""
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The screen only turns visible once the app has settled on staying there, which can be
        // later than setup() returns, so the wait is on its visibility.
        Host.idleUntil { launcher.findViewById<View>(R.id.cl_launcher).visibility == View.VISIBLE }
        return launcher
    }

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so a later call sees the start
     * after it; it gives null when nothing was started.
     */
    private fun started(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    /**
     * A down and an up event together make one full back key press.
     */
    private fun back(main: MainActivity) {
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun startKeepsConfigAndPicksMode() {
        // The device id is "35" followed by nanoTime modulo 10^13, so each run gets an id not used
        // before and a new server user.
        Host.start("tags", "35" + System.nanoTime() % 10_000_000_000_000)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertTrue(Host.next(launcher) is MainActivity)
        assertTrue(launcher.isFinishing)
        // The mode flag is false after the tags start and true after loginScreen, which shows it
        // is set on each start rather than kept from an earlier one.
        assertFalse(Constants.launcher)
        SingleInfo.instance.run {
            assertEquals("support@app-host.example", feedbackmail)
            assertEquals("acc_stub_tagging", imagega_api_key)
            assertEquals("stub_tagging_secret", imagega_api_secret)
        }

        val login = loginScreen()
        assertTrue(Constants.launcher)
        // In launcher mode with no HTML kept, the launcher starts nothing and stays open, waiting
        // for the user.
        assertNull(shadowOf(login).peekNextStartedActivity())
        assertFalse(login.isFinishing)
    }

    @Test
    fun launcherEntrySkipsOrLogsIn() {
        val first = loginScreen()
        val logo = first.findViewById<View>(R.id.logo_launcher)
        // Five taps on the logo start nothing; the sixth tap below opens MainActivity directly,
        // skipping the login.
        repeat(5) { logo.performClick() }
        assertNull(shadowOf(first).peekNextStartedActivity())
        logo.performClick()
        assertEquals(MainActivity::class.java.name, started(first))

        // A fresh login screen is needed because the first one has already started MainActivity.
        val launcher = loginScreen()
        launcher.findViewById<View>(R.id.bt_login).performClick()
        // The login is started for a result, so the launcher can finish once LoginActivity reports
        // back.
        val request = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, request.intent.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, request.intent).setup().get()
        val web = login.findViewById<WebView>(R.id.web_login)
        assertEquals(Constants.LOGIN_PAGE, shadowOf(web).lastLoadedUrl)
        // the browser lands on the user's page after signing in; the page hands its source to the bridge
        shadowOf(web).webViewClient.onPageFinished(web, Host.server.url + "instagram/sunny.days/")
        // Finishing the page load makes the activity load a javascript: URL that calls showSource
        // on the local_obj bridge.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:window.local_obj.showSource"))
        val page = pageOf("sunny.days")
        (shadowOf(web).getJavascriptInterface("local_obj") as LoginActivity.LocalObj).showSource(page)
        Host.idleUntil { login.isFinishing }
        assertEquals(page, SingleInfo.instance.htmlContent)
        assertEquals(MainActivity::class.java.name, started(login))
        // Handing the same code 100 to the launcher's result callback is what makes the launcher
        // finish.
        assertEquals(100, shadowOf(login).resultCode)
        shadowOf(launcher).receiveResult(request.intent, 100, null)
        assertTrue(launcher.isFinishing)

        // HTML kept: the button goes on before the config has answered
        val again = Robolectric.buildActivity(LauncherActivity::class.java).create().get()
        again.findViewById<View>(R.id.bt_login).performClick()
        assertEquals(MainActivity::class.java.name, started(again))
    }

    @Test
    fun deviceLoginGrantedOrDenied() {
        // With grantPhone false, the app has to ask for READ_PHONE_STATE before it can log the
        // device in.
        Host.start("tags", "35" + System.nanoTime() % 10_000_000_000_000, grantPhone = false)
        val denied = Host.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
        val asked = shadowOf(denied).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), asked.requestedPermissions.toList())
        // the system's permission screen (its intent would otherwise be taken for the next start)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(denied).nextStartedActivity.action)
        // The denial is delivered by calling the callback with the request's own code and
        // permissions, as the system would.
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission denied", toastText())
        // With the permission denied, no login reply is kept.
        assertNull(SingleInfo.instance.loginInfoResponse)

        // A fresh tags start with the permission granted completes the login; a new user starts
        // with a balance of 100.
        startTags()
        SingleInfo.instance.loginInfoResponse!!.run {
            assertTrue(userId.isNotEmpty() && openId.isNotEmpty())
            assertEquals("100", userIntegral)
        }
    }

    @Test
    fun tabsShowOneFragmentAndBackTwiceLeaves() {
        val main = startTags()
        // Each bottom-bar id is paired with the one fragment type that must be the only shown
        // BaseFragment after its tap.
        val tabs = listOf(R.id.action_tags to HomeTagsFragment::class.java, R.id.action_caption to HomeCaptionsFragment::class.java,
            R.id.action_coins to CoinsFragment::class.java, R.id.action_me to HomeMeFragment::class.java, R.id.action_tag to TagFragment::class.java)
        for ((id, type) in tabs) {
            tab(main, id)
            // Added but hidden fragments are left out, so the check holds whether the other tabs
            // are removed or only hidden.
            val visible = main.supportFragmentManager.fragments.filter { it is BaseFragment && it.isAdded && !it.isHidden }
            assertEquals(listOf<Class<out Fragment>>(type), visible.map { it.javaClass })
        }
        // The first back press only shows the exit tip; the second one finishes the activity.
        back(main)
        assertEquals(main.getString(R.string.exit_tip), toastText())
        assertFalse(main.isFinishing)
        back(main)
        assertTrue(main.isFinishing)

        // Launcher mode builds its own bottom menu, whose first three titles differ from the
        // tags-mode tabs.
        val menu = startLauncher().findViewById<BottomNavigationView>(R.id.bottom_bar).menu
        assertEquals(listOf("Home", "Followers", "Likes"), (0..2).map { menu.getItem(it).title.toString() })
    }

    @Test
    fun lostNetworkIsToldAndKept() {
        val main = startTags()
        val app = RuntimeEnvironment.getApplication()
        // The receiver has to be registered on the application for the connectivity broadcast, or
        // the broadcast below would reach nothing.
        assertTrue(shadowOf(app).registeredReceivers.any {
            it.broadcastReceiver is NetworkChangeReceiver && it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
        // With no active network, the broadcast that follows reports a lost connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Host.idleUntil { toastText() == main.getString(R.string.no_network) }
        // The receiver also keeps the state under has_network in app_config. The default of true
        // makes the check fail if the key was never written.
        assertFalse(app.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("has_network", true))
    }

    @Test
    fun refusalAndDeadServerAreShown() {
        // a phone without an IMEI: the server refuses the device login
        Host.start("tags", "")
        Host.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
        Host.idleUntil { toastText() == "No device id" }
        assertNull(SingleInfo.instance.loginInfoResponse)

        val main = startTags()
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        val closed = ServerSocket(0).use { it.localPort }
        // Pointing the app.server property at the closed port makes the coins request below fail
        // to connect.
        System.setProperty("app.server", "http://127.0.0.1:$closed/")
        try {
            val t0 = System.currentTimeMillis()
            tab(main, R.id.action_coins)
            val coins = shown<CoinsFragment>(main)
            // The loading dialog is up while the request is retried, and it has to be gone once
            // the failure toast shows.
            assertTrue(coins.mDialog.isShowing)
            Host.idleUntil { toastText() == "Network connection failed, please check your network" }
            assertTrue(System.currentTimeMillis() - t0 >= 3000) // three retries, a second apart
            assertFalse(coins.mDialog.isShowing)
        } finally {
            // The base URL is restored in finally so a failed assertion cannot leave later tests
            // pointed at the closed port.
            System.setProperty("app.server", Host.server.url + "isg/")
        }
    }
}
