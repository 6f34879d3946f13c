/*
 * Unit and Robolectric tests pin the lower-level rules the screens depend on. These are AES reply
 * decryption, the JSON keys each request body serializes and which fields a buy sends. They also
 * cover RetryWithDelay's retry policy, ExceptionHandle's messages, the two-per-row captions layout
 * and the double-Back exit window. buySendsTypeIdOnlyForLikes points the app.server system
 * property at a local HttpServer and restores it afterwards. The Back test rewinds MainActivity's
 * private mExitTime by reflection instead of waiting.
 */
package free.real.followers.likes.instagram

import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import free.real.followers.likes.instagram.adapter.CaptionsAdapter
import free.real.followers.likes.instagram.http.BaseRequestBody
import free.real.followers.likes.instagram.http.BuyRequestBody
import free.real.followers.likes.instagram.http.CopyContentRequestBody
import free.real.followers.likes.instagram.http.OrderRequestBody
import free.real.followers.likes.instagram.http.TagsInfoRequestBody
import free.real.followers.likes.instagram.http.exception.ExceptionHandle
import free.real.followers.likes.instagram.http.function.RetryWithDelay
import free.real.followers.likes.instagram.mvp.Model.FollowersModel
import free.real.followers.likes.instagram.mvp.bean.CaptionsResponse
import free.real.followers.likes.instagram.ui.activity.MainActivity
import free.real.followers.likes.instagram.ui.fragment.CaptionsFragment
import free.real.followers.likes.instagram.ui.fragment.CaptionsInfoFragment
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import stubs.server.StubServer
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.util.Collections

/** The rules the jobs rest on: reply decryption, request keys, retries, error texts, caption rows, Back timing. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun decryptReadsTheServersTextOnlyWithTheSameKeyOrder() {
        // Non-ASCII characters and 20 list items make the text span many 16-byte blocks. This
        // exercises UTF-8 handling, CBC chaining and PKCS5 padding over several blocks.
        val text = """{"name":"Zoë ✓","coins":150,"list":[${(1..20).joinToString { "\"item $it\"" }}]}"""
        listOf("AES_KEY_PLACEHOLDER" to "AES_IV_PLACEHOLDER", "AES_IV_PLACEHOLDER" to "AES_KEY_PLACEHOLDER",
            "AES_KEY_16_CHARS" to "AES_IV__16_CHARS").forEach { (key, iv) ->
            val data = StubServer.encrypt(text, key, iv)
            assertEquals(text, AesEncryptionUtil.decrypt(data, key, iv))
            // Swapping key and IV must not give back the text; runCatching turns a decryption that
            // throws into null, which also passes.
            assertNotEquals(text, runCatching { AesEncryptionUtil.decrypt(data, iv, key) }.getOrNull())
        }
    }

    @Test
    fun requestBodiesSendTheKeysTheServerReads() {
        fun keys(body: Any) = JsonParser().parse(Gson().toJson(body)).asJsonObject.keySet()
        // Positional values for the five common fields. Only key names are checked, never the
        // values.
        val base = arrayOf("k", "t", "1.0", "free.real.followers.likes.instagram", "2")
        // containsAll lets a body carry extra keys and requires only the names listed.
        assertTrue(keys(BaseRequestBody(base[0], base[1], base[2], base[3], base[4], "")).containsAll(listOf("package", "platform")))
        assertTrue(keys(TagsInfoRequestBody(base[0], base[1], base[2], base[3], base[4], "1", "u")).containsAll(listOf("type_id", "usr_id")))
        assertTrue(keys(CopyContentRequestBody(base[0], base[1], base[2], base[3], base[4], "o", "1", "u"))
            .containsAll(listOf("open_id", "type", "usr_id")))
        assertTrue(keys(OrderRequestBody(base[0], base[1], base[2], base[3], base[4], "u", "1", "1"))
            .containsAll(listOf("user_id", "coin_id", "pay_type")))
        assertTrue(keys(BuyRequestBody(base[0], base[1], base[2], base[3], base[4], "b", "2", "s", "a", "1"))
            .containsAll(listOf("buss_type", "type", "short_code", "account_id", "type_id")))
    }

    @Test
    fun buySendsTypeIdOnlyForLikes() {
        val bodies = Collections.synchronizedList(mutableListOf<String>())
        // Port 0 lets the system pick a free port, which is read back from http.address below.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            bodies += ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // A reply with err_code 0 and null data. Whether getBuy emits a value or an error,
            // both callbacks add to replies, so each call counts once.
            val reply = """{"err_code":0,"message":"ok","data":null}""".toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        http.start()
        val before = System.getProperty("app.server")
        try {
            System.setProperty("app.server", "http://127.0.0.1:${http.address.port}/isg/")
            val replies = mutableListOf<Any>()
            // The second argument picks the kind. "2" is the likes buy, which must carry type_id
            // 7; "1" is the followers buy, which must leave type_id out.
            FollowersModel().getBuy("1", "2", "SC", "acc", "7").subscribe({ replies += it }, { replies += it })
            // Waiting for each reply before the next call keeps bodies in call order for the
            // destructuring below.
            Host.idleUntil { replies.size == 1 }
            FollowersModel().getBuy("1", "1", "SC", "acc", "7").subscribe({ replies += it }, { replies += it })
            Host.idleUntil { replies.size == 2 }
            val (likes, followers) = bodies.map { JsonParser().parse(it).asJsonObject }
            assertEquals("7", likes["type_id"].asString)
            assertEquals("2", likes["type"].asString)
            assertFalse(followers.has("type_id"))
            assertEquals("1", followers["type"].asString)
            assertEquals("SC", followers["short_code"].asString)
        } finally {
            // Restores the previous value, or clears the property if it had none, so later tests
            // reach their usual server.
            if (before == null) System.clearProperty("app.server") else System.setProperty("app.server", before)
            http.stop(0)
        }
    }

    @Test
    fun retryOnlyAfterConnectionFailures() {
        fun subscriptions(error: Throwable): Pair<Int, Throwable?> {
            var count = 0
            // defer counts every subscription, and retryWhen resubscribes each time RetryWithDelay
            // allows a retry.
            val test = Observable.defer { count++; Observable.error<Int>(error) }.retryWhen(RetryWithDelay(2, 10)).test()
            // await waits for termination, so the count is final when read.
            test.await()
            return count to test.errors().singleOrNull()
        }
        val refused = ConnectException("refused")
        // A ConnectException gives 3 subscriptions (1 plus 2 retries) before the same error is
        // passed on.
        assertEquals(3 to refused, subscriptions(refused))
        val broken = IllegalStateException("bad")
        // Any other error ends after the first subscription.
        assertEquals(1 to broken, subscriptions(broken))
    }

    @Test
    fun errorMessagesTellTheKindsApart() {
        val messages = listOf(ConnectException(), SocketTimeoutException(), JsonParseException("x"),
            HttpException(Response.error<Any>(500, ResponseBody.create(null, ""))), IllegalStateException())
            .map { ExceptionHandle.handleException(it) }
        // Five kinds of failure must give five different messages; the connection failure's
        // message must mention "network" in any letter case.
        assertEquals(messages.size, messages.toSet().size)
        assertTrue(messages[0], messages[0].contains("network", true))
    }

    @Test
    fun captionsShowTwoARowAndALaterRowOpensItsOwnCategory() {
        val main = startTags()
        // Three categories give an odd count, so the second row holds one item.
        val three = listOf("Love", "Life", "Selfie").mapIndexed { i, name -> CaptionsResponse("", "${i + 1}", name, "$i") }
        val alone = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); adapter = CaptionsAdapter(main, three.toMutableList()) }
        val last = row(alone, 1, 2)
        // Two per row: three items make two rows.
        assertEquals(2, alone.adapter!!.itemCount)
        assertEquals("Selfie", last.findViewById<TextView>(R.id.tv_item_captions_left).text.toString())
        // The lone last row must not show a right-hand item.
        assertNotEquals(View.VISIBLE, last.findViewById<View>(R.id.tv_item_captions_right).visibility)
        assertNotEquals(View.VISIBLE, last.findViewById<View>(R.id.iv_item_captions_right).visibility)

        tab(main, R.id.action_caption)
        val rv = shown<CaptionsFragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_tag)
        // Row 1's left image holds data[2]. Tapping it must open one detail for that category
        // only, not one for the first row's.
        row(rv, 1, 2).findViewById<View>(R.id.iv_item_captions_left).performClick()
        Host.idleUntil { true }
        // infoTypeIds walks child fragment managers too, so a detail opened inside a nested
        // fragment is still found.
        assertEquals(listOf((rv.adapter as CaptionsAdapter).data[2].id), infoTypeIds(main.supportFragmentManager))
    }

    @Test
    fun backTwiceLeavesOnlyWithinTwoSeconds() {
        val main = startTags()
        val exitTime = MainActivity::class.java.getDeclaredField("mExitTime").apply { isAccessible = true }
        fun back() = main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        fun earlier(ms: Long) = exitTime.setLong(main, exitTime.getLong(main) - ms)
        back()
        // Moving the first press 2.1 s into the past puts the second press outside the window, so
        // it shows the tip again and does not finish.
        earlier(2100)
        val tips = ShadowToast.shownToastCount()
        back()
        assertFalse(main.isFinishing)
        assertEquals(tips + 1, ShadowToast.shownToastCount())
        // The second press stored a new time. Moving it back 1.9 s keeps the third press inside
        // the window, so the activity finishes.
        earlier(1900)
        back()
        assertTrue(main.isFinishing)
    }

    /** The type_id of every caption detail opened, in order. */
    private fun infoTypeIds(fm: FragmentManager): List<String?> = fm.fragments.flatMap {
        (if (it is CaptionsInfoFragment) listOf(it.arguments?.getString("type_id")) else emptyList()) +
            infoTypeIds(it.childFragmentManager)
    }
}
