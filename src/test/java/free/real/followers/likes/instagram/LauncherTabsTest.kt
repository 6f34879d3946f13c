/*
 * Robolectric tests start the app through the launcher with a named fixture page and check what
 * the Home, Followers and Likes tabs show. Balances come from SingleInfo's userInfoHome. Each buy
 * test first picks the cheapest package the balance covers and confirms it. It then picks one the
 * lowered balance cannot cover, so the tests hold for whatever balance the fixture account starts
 * with.
 */
package free.real.followers.likes.instagram

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import free.real.followers.likes.instagram.ui.activity.MainActivity
import free.real.followers.likes.instagram.ui.fragment.CoinsFragment
import free.real.followers.likes.instagram.ui.fragment.FollowersFragment
import free.real.followers.likes.instagram.ui.fragment.HomeFragment
import free.real.followers.likes.instagram.ui.fragment.LikesFragment
import free.real.followers.likes.instagram.ui.fragment.LikesInfoFragment
import free.real.followers.likes.instagram.widget.SingleInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** Launcher mode's Home, Followers and Likes tabs, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class LauncherTabsTest {

    private fun balance() = SingleInfo.instance.userInfoHome!!.userIntegral.toInt()

    /**
     * Reads from the newest dialog, which is the one the last click opened.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Home: the page HTML read by the server gives sunny.days' profile, shown and kept. */
    @Test
    fun homeShowsTheProfileOfTheKeptPage() {
        val main = startLauncher("sunny.days")
        val home = shown<HomeFragment>(main).requireView()
        val info = SingleInfo.instance
        assertEquals("sunny.days", info.userInfoResponse!!.username)
        assertEquals("1520", info.followersCount)
        assertEquals("310", info.followingCount)
        assertEquals("sunny.days", text(home, R.id.tv_home_name))
        assertEquals("1520", text(home, R.id.tv_home_followers))
        assertEquals("310", text(home, R.id.tv_home_following))
        assertEquals(balance().toString(), text(home, R.id.tv_home_coins))
    }

    /** Followers: packages, chart, count and month; a buy with enough coins, then one with too few. */
    @Test
    fun followersBuyWithEnoughAndTooFewCoins() {
        val main = startLauncher("blue.hour")
        tab(main, R.id.action_tags)
        val page = shown<FollowersFragment>(main).requireView()
        val rv = page.findViewById<RecyclerView>(R.id.rv_tag)
        row(rv, 3) // header + the catalogue's three packages
        // The follower count appears only after the history loads; 87 must also be the chart's
        // last point.
        Host.idleUntil { text(page, R.id.tv_followers) == "87" }
        assertEquals(LocalDate.now().month.getDisplayName(TextStyle.FULL, Locale.ENGLISH), text(page, R.id.time_month))
        val chart = page.findViewById<View>(R.id.chart).background
        // LineDrawable is private, so its points are read through the Kotlin getter getPoints by
        // reflection.
        val points = chart.javaClass.getMethod("getPoints").apply { isAccessible = true }.invoke(chart) as List<*>
        assertEquals(87f, (points.last() as Pair<*, *>).second)
        // An empty history must leave the counter blank rather than keep the previous 87.
        shown<FollowersFragment>(main).setTop("[]") // a user with no follower history yet
        assertEquals("", text(page, R.id.tv_followers))
        val scores = listOf(40, 150, 400)
        assertEquals(scores.map { it.toString() }, (1..3).map { text(row(rv, it), R.id.bt_item_followers_buy) })

        val before = balance()
        // With packages 40/150/400 and a balance of 120, cheap is index 0, so 40 is spent and 80
        // remain.
        val cheap = scores.indexOfFirst { it <= before }
        assertTrue("blue.hour has $before coins", cheap >= 0)
        row(rv, cheap + 1).findViewById<View>(R.id.bt_item_followers_buy).performClick()
        tapInDialog("Sure")
        Host.idleUntil { balance() == before - scores[cheap] }
        assertEquals("${before - scores[cheap]}", text(page, R.id.coins))
        assertTrue(dialogText(R.id.tv_dialog_content).startsWith("You will get"))

        // dear is the first package above the new balance; with 80 left that is 150 at index 1.
        val dear = scores.indexOfFirst { it > balance() }
        assertTrue(dear >= 0)
        row(rv, dear + 1).findViewById<View>(R.id.bt_item_followers_buy).performClick()
        Host.idleUntil { true }
        assertEquals("Short of Coins", dialogText(R.id.tv_dialog_title))
        // Short of Coins offers Get Coins, which must open the Coins tab. The balance must stay
        // where the first buy left it.
        tapInDialog("Get Coins")
        shown<CoinsFragment>(main)
        assertEquals(before - scores[cheap], balance())
    }

    /** Likes: the posts of the page, a post's like packages, a buy with enough coins and one with too few. */
    @Test
    fun likesOfAPostBoughtWithEnoughAndTooFewCoins() {
        val main = startLauncher("sunny.days")
        tab(main, R.id.action_caption)
        // The Likes fragment is shown only after loading, so the lookup is retried until it stops
        // throwing.
        Host.idleUntil { runCatching { shown<LikesFragment>(main) }.isSuccess }
        val posts = shown<LikesFragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_likes)
        row(posts, 1, 4).findViewById<View>(R.id.ll_likes).performClick() // sunny.days has four posts
        Host.idleUntil { true }
        assertEquals(4, posts.adapter!!.itemCount)
        val infoFragment = shown<LikesInfoFragment>(main)
        // The tapped post reaches the detail as its short_code argument.
        assertEquals("BsUn2Bb", infoFragment.arguments!!.getString("short_code"))
        val info = infoFragment.requireView()
        val rv = info.findViewById<RecyclerView>(R.id.rv_likes_info)
        val scores = listOf(10, 50, 220)
        // The detail lists three like packages priced 10, 50 and 220 coins.
        assertEquals(scores.map { it.toString() }, (1..3).map { text(row(rv, it, 4), R.id.bt_item_likes_buy) })

        val before = balance()
        val cheap = scores.indexOfFirst { it <= before }
        assertTrue("sunny.days has $before coins", cheap >= 0)
        row(rv, cheap + 1).findViewById<View>(R.id.bt_item_likes_buy).performClick()
        tapInDialog("Sure")
        // The balance must drop by exactly the chosen package's score.
        Host.idleUntil { balance() == before - scores[cheap] }
        assertEquals("${before - scores[cheap]}", text(info, R.id.tv_coins))
        assertTrue(dialogText(R.id.tv_dialog_content).startsWith("You will get"))

        val dear = scores.indexOfFirst { it > balance() }
        assertTrue(dear >= 0)
        row(rv, dear + 1).findViewById<View>(R.id.bt_item_likes_buy).performClick()
        Host.idleUntil { true }
        assertEquals("Short of Coins", dialogText(R.id.tv_dialog_title))
        // A refused buy must not change the balance.
        assertEquals(before - scores[cheap], balance())
    }
}
