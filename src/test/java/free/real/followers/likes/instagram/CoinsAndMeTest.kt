/*
 * Robolectric tests drive MainActivity through the Coins and Me tabs against the server and
 * billing reached through Host. They check that coin balances agree on screen, in SingleInfo and
 * in the server's login reply. Each test logs in with a fresh IMEI-like id or a fresh account id,
 * so it starts as a new user with 100 coins. The purchase tests separate an unpaid buy from a paid
 * one, and the Me tests walk its shortcuts, logs, free-coin rewards, pages and logout.
 */
package free.real.followers.likes.instagram

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import free.real.followers.likes.instagram.ui.activity.LauncherActivity
import free.real.followers.likes.instagram.ui.activity.MainActivity
import free.real.followers.likes.instagram.ui.activity.WebViewActivity
import free.real.followers.likes.instagram.ui.fragment.*
import free.real.followers.likes.instagram.widget.SingleInfo
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Coins, Me in tags mode and Me in launcher mode. */
@RunWith(RobolectricTestRunner::class)
class CoinsAndMeTest {

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.tap(id: Int) { findViewById<View>(id).performClick(); Host.idleUntil { true } }
    /**
     * Builds a new id on every call from the nanosecond clock: "35" followed by up to 13 digits,
     * since the remainder ranges from 0 to 10^13 - 1. Each test therefore logs in as a device the
     * server has not seen before.
     */
    private fun imei() = "35" + System.nanoTime() % 10_000_000_000_000

    /** The coins the server holds for the device [imei] (its login reply). */
    private fun serverCoins(imei: String): String {
        // Sends the login call with only the imei field. The reply's data field holds Base64 AES
        // text that decrypts to JSON containing user_integral.
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"imei\":\"$imei\"}")
        val reply = OkHttpClient().newCall(Request.Builder().url(Host.server.url + "isg/api/login").post(body).build()).execute()
        val data = JSONObject(reply.body()!!.string()).getString("data")
        // Decryption works only when key and IV are passed in the order the reply was encrypted
        // with, as RulesTest checks.
        return JSONObject(AesEncryptionUtil.decrypt(data, "AES_IV_PLACEHOLDER", "AES_KEY_PLACEHOLDER")).getString("user_integral")
    }

    /** Opens the Coins tab and taps the first package's buy button, once billing is set up; returns the tab's view. */
    private fun buyFirst(main: MainActivity): View {
        tab(main, R.id.action_coins)
        val v = shown<CoinsFragment>(main).view!!
        val pkg = row(v.findViewById(R.id.rv_likes), 0)
        // The first package must offer 100 coins for $0.99; the later assertions on balances rest
        // on this.
        assertEquals("100", pkg.text(R.id.tv_item_coins_score))
        assertEquals("$0.99", pkg.text(R.id.bt_item_coins_buy))
        // Waits until the app has bound a service connection, so billing is set up before the buy
        // button is tapped.
        Host.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.isNotEmpty() }
        pkg.tap(R.id.bt_item_coins_buy)
        // The buy counts as started once the activity has asked to launch an IntentSender for the
        // purchase.
        Host.idleUntil { shadowOf(main).lastIntentSenderRequest != null }
        return v
    }

    /** Launcher mode for a new Instagram account (sunny.days' page under a new id), so its coins start at 100. */
    private fun startNewAccount(): MainActivity {
        Host.start("launcher")
        // Replaces the fixture page's account id with "7" followed by a number below 10^9, so the
        // server sees an account it has never credited and its coins start at 100.
        SingleInfo.instance.htmlContent = pageOf("sunny.days").replace("5839201174", "7" + System.nanoTime() % 1_000_000_000)
        val main = Host.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()) as MainActivity
        // userInfoHome being set shows that Home has loaded the profile; coins() reads its balance
        // from there.
        Host.idleUntil { SingleInfo.instance.userInfoHome != null }
        return main
    }

    /** The user leaves the app and comes back, having been away [ms] by the fragment's clock. */
    private fun awayFor(main: MainActivity, free: FreeCoinsFragment, ms: Long) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(main)
        // Moving the fragment's stored time back by ms makes the return look ms later without real
        // waiting. In the launcher test, being away 6 s after a share is rewarded and 1 s is not.
        free.time -= ms
        instrumentation.callActivityOnResume(main)
        // Waiting until the fragment's dialog closes lets the following assertions see the balance
        // after any reward.
        Host.idleUntil { !free.mDialog.isShowing }
    }

    private fun coins() = SingleInfo.instance.userInfoHome!!.userIntegral

    @Test
    fun coinsUnpaidBuyAddsNothing() {
        val imei = imei()
        val main = startTags(imei)
        val v = buyFirst(main)
        assertEquals("100", v.text(R.id.coins))
        // No payment was queued, so finishing the buy must leave 100 coins on screen, in the login
        // info and on the server.
        Host.billing.finishPendingBuy(main)
        Host.idleUntil { true }
        assertEquals("100", v.text(R.id.coins))
        assertEquals("100", SingleInfo.instance.loginInfoResponse!!.userIntegral)
        assertEquals("100", serverCoins(imei))
    }

    @Test
    fun coinsPaidBuyCreditedOnceEverywhere() {
        val imei = imei()
        val main = startTags(imei)
        tab(main, R.id.action_me)
        val me = shown<MeFragment>(main).view!!
        val v = buyFirst(main)
        // Queues the next purchase signed with the server's private key, which makes this buy a
        // paid one, unlike the buy in coinsUnpaidBuyAddsNothing.
        Host.billing.payNextBuy(Host.server.keyPair.private)
        Host.billing.finishPendingBuy(main)
        // 100 starting coins plus the 100 bought gives 200.
        Host.idleUntil { SingleInfo.instance.loginInfoResponse!!.userIntegral == "200" }
        // The pause and the extra idle give a second credit time to arrive, so the 200 checks
        // below would catch a double credit of 300.
        Thread.sleep(300)
        Host.idleUntil { true }
        assertEquals("200", serverCoins(imei))
        assertEquals("200", SingleInfo.instance.loginInfoResponse!!.userIntegral)
        assertEquals("200", v.text(R.id.coins))
        assertEquals("200", me.text(R.id.tv_coins))
        assertNull(toastText())
    }

    @Test
    fun meTagsModeShowsUserAndShortcuts() {
        val main = startTags()
        tab(main, R.id.action_me)
        val me = shown<MeFragment>(main).view!!
        val login = SingleInfo.instance.loginInfoResponse!!
        assertEquals(login.userName, me.text(R.id.user_name))
        assertEquals("100", me.text(R.id.tv_coins))
        // Each shortcut replaces the Me page, so the Me tab is reopened before the next tap.
        me.tap(R.id.me_tag)
        shown<TagFragment>(main)
        tab(main, R.id.action_me)
        me.tap(R.id.me_hashtags)
        shown<TagsFragment>(main)
        tab(main, R.id.action_me)
        me.tap(R.id.me_captions)
        shown<CaptionsFragment>(main)
        tab(main, R.id.action_me)
        me.tap(R.id.me_privacy)
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.endsWith("/common/privacy"))
    }

    @Test
    fun meLauncherModeLogsAndFreeCoins() {
        val main = startNewAccount()
        // This unpaid buy becomes the Pay Order log's entry checked below (Unpaid, $0.99), and it
        // leaves the balance at 100.
        buyFirst(main)
        tab(main, R.id.action_me)
        val me = shown<MeFragment>(main).view!!
        assertEquals("sunny.days", me.text(R.id.user_name))
        assertEquals("1520", me.text(R.id.me_followers))
        assertEquals("310", me.text(R.id.me_following))
        assertEquals("100", me.text(R.id.me_coins))

        me.tap(R.id.order_pay)
        var log: RecyclerView = shown<PayOrderFragment>(main).view!!.findViewById(R.id.rv_order_pay)
        // Row 0 of the log is its header; the entries start at row 1.
        assertEquals("Pay Order", row(log, 0).text(R.id.item_title_top))
        assertEquals("Unpaid", row(log, 1).text(R.id.tv_item_pay_status))
        assertEquals("$0.99", row(log, 1).text(R.id.tv_item_pay_money))
        shown<PayOrderFragment>(main).view!!.tap(R.id.iv_back)

        me.tap(R.id.free_coins)
        val free = shown<FreeCoinsFragment>(main)
        val fv = free.view!!
        fv.tap(R.id.ll_sign_in)
        Host.idleUntil { toastText() == "Sign in successfully" }
        // Daily sign-in adds 10, taking 100 to 110; a second tap on the same day adds nothing.
        assertEquals("110", coins())
        assertEquals("110", fv.text(R.id.coins))
        assertEquals("110", me.text(R.id.me_coins))
        fv.tap(R.id.ll_sign_in)
        Host.idleUntil { toastText() == "You have signed in today" }
        assertEquals("110", coins())

        fv.tap(R.id.ll_share)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
        awayFor(main, free, 6_000)
        assertEquals("Share success", toastText())
        // Being away 6 s after sharing adds 20: 110 becomes 130.
        assertEquals("130", coins())
        assertEquals("130", me.text(R.id.me_coins))
        fv.tap(R.id.ll_share)
        awayFor(main, free, 1_000)
        fv.tap(R.id.ll_rate)
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        awayFor(main, free, 11_000)
        // The second share, away only 1 s, earned nothing; rating, away 11 s, added 30: 130
        // becomes 160.
        assertEquals("160", coins())
        assertEquals("160", fv.text(R.id.coins))
        assertEquals("160", me.text(R.id.me_coins))
        fv.tap(R.id.iv_back)

        // the server's coin log: the rating was rewarded, the short return was not
        me.tap(R.id.coins_order)
        log = shown<PayOrderFragment>(main).view!!.findViewById(R.id.rv_order_pay)
        assertEquals("Coin Order", row(log, 0, 4).text(R.id.item_title_top))
        // Rows 1 to 3 list the rewards newest first; the unrewarded second share has no row, so
        // the count is header plus three.
        assertEquals(listOf("Rated the app", "Shared the app", "Daily sign in"),
            (1..3).map { row(log, it).text(R.id.tv_item_order_remark) })
        assertEquals(4, log.adapter!!.itemCount)
    }

    @Test
    fun meLauncherModePagesMailAndLogout() {
        val main = startLauncher()
        tab(main, R.id.action_me)
        val me = shown<MeFragment>(main).view!!
        me.tap(R.id.me_faq)
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.endsWith("/common/faq"))
        me.tap(R.id.me_feed_back)
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@app-host.example", mail.dataString)
        // Feedback must still build the mail intent when userInfoResponse is null.
        SingleInfo.instance.userInfoResponse = null // Home's profile not loaded
        me.tap(R.id.me_feed_back)
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).nextStartedActivity.action)

        CookieManager.getInstance().setCookie(Host.server.url, "sessionid=1")
        me.tap(R.id.logout)
        tapInDialog("OK")
        // Logout must clear every cookie, empty the kept page HTML, start LauncherActivity and
        // finish MainActivity.
        assertTrue(!CookieManager.getInstance().hasCookies())
        assertEquals("", SingleInfo.instance.htmlContent)
        assertEquals(LauncherActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
