/*
 * Runs the three tags-mode jobs from startTags onward: tagging a gallery picture, buying and
 * copying a hashtag set, and copying or sharing a caption. Each test taps through the real
 * fragments and lets the app run with Host.idleUntil. It then checks what the user ends with:
 * clipboard text, toasts, started intents and, for the hashtag set, the balance the server keeps.
 * Lists are driven through row and scrollToEnd, which lay a RecyclerView out at a fixed size so a
 * view holder exists for the wanted position. coinsOnServer asks the server on its own client, so
 * the charge is checked apart from what the app shows.
 */
package free.real.followers.likes.instagram

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView
import free.real.followers.likes.instagram.adapter.CaptionsAdapter
import free.real.followers.likes.instagram.adapter.TagsAdapter
import free.real.followers.likes.instagram.ui.fragment.CaptionsFragment
import free.real.followers.likes.instagram.ui.fragment.CaptionsInfoFragment
import free.real.followers.likes.instagram.ui.fragment.TagFragment
import free.real.followers.likes.instagram.ui.fragment.TagsFragment
import free.real.followers.likes.instagram.ui.fragment.TagsInfoFragment
import free.real.followers.likes.instagram.ui.fragment.TagsRecordFragment
import free.real.followers.likes.instagram.widget.SingleInfo
import free.real.followers.likes.instagram.widget.aes.AesEncryptionUtil
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Tags mode: image tagging, hashtag sets and captions, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class TagsModeJobsTest {

    @Test
    fun galleryPictureIsTaggedAndSelectedChipsCopied() {
        val main = startTags()
        val tag = shown<TagFragment>(main)
        val app = RuntimeEnvironment.getApplication()
        // Both storage permissions are granted up front, so no permission request stops the
        // gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val red = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        red.createGraphics().run { color = Color(0xd02020); fillRect(0, 0, 64, 64) }
        // This is a 64 by 64 picture of one fill color, encoded as PNG; the tag looked for below
        // is "red".
        val png = ByteArrayOutputStream().also { ImageIO.write(red, "png", it) }.toByteArray()
        val picture = Uri.parse("content://media/external/images/media/7")
        // The content resolver hands back these PNG bytes for the picture's URI, so the app reads
        // it as it would a media-store image.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picture) { ByteArrayInputStream(png) }

        tag.requireView().findViewById<View>(R.id.tag_choose).performClick()
        // Tapping tag_choose opens a chooser dialog; letting the app run first makes it the latest
        // dialog.
        Host.idleUntil { true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        Host.idleUntil { true }
        // Item 1 of the dialog starts the gallery pick for a result, which the test answers with
        // the registered URI.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.data)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))

        val flow = tag.requireView().findViewById<TagFlowLayout>(R.id.hot_search_flow_layout)
        // Chips only appear after the picture was sent and tags came back, so the long wait is
        // used here.
        idleLong { flow.childCount > 0 }
        assertEquals(View.VISIBLE, tag.requireView().findViewById<View>(R.id.ll_item_tag).visibility)
        val chips = (0 until flow.childCount).map { flow.getChildAt(it) as TagView }
        // The chip is found by its text, since the test does not fix the order of the returned
        // tags.
        val chip = chips.first { (it.tagView as TextView).text == "red" }
        val text = chip.tagView as TextView
        // Each tap toggles selection. Selected shows white text on item_bg_tag, and a second tap
        // goes back to orange; the third tap leaves it selected for the copy.
        chip.performClick()
        assertTrue(text.isSelected)
        assertEquals(ContextCompat.getColor(main, R.color.white), text.currentTextColor)
        assertEquals(R.drawable.item_bg_tag, shadowOf(text.background).createdFromResId)
        chip.performClick()
        assertFalse(text.isSelected)
        assertEquals(ContextCompat.getColor(main, R.color.orange), text.currentTextColor)
        chip.performClick()

        tag.requireView().findViewById<View>(R.id.bt_item_tags_info_copy).performClick()
        Host.idleUntil { true }
        // With only the "red" chip selected, the copy is "[red]".
        assertEquals("[red]", clipboard(main))
        assertEquals(main.getString(R.string.copy_that), toastText())
    }

    @Test
    fun hashtagSetIsBoughtAndCopiedRecordedAndNeedsNetwork() {
        // A new device id means a new server user, so only this test's buy changes the balance
        // read at the end.
        val imei = "35" + System.nanoTime() % 10_000_000_000_000
        val main = startTags(imei)
        val before = SingleInfo.instance.loginInfoResponse!!.userIntegral.toInt()
        tab(main, R.id.action_tags)
        val grid = shown<TagsFragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_tag)
        row(grid, 4) // header + the catalogue's four categories, one short page
        // Scrolling to the end asks for another page; the count staying at 4 shows the catalogue
        // had no more.
        scrollToEnd(grid)
        assertEquals(4, (grid.adapter as TagsAdapter).data.size)
        // Row 0 is the header, so row 1 is the first category; a count of 5 waits for the header
        // plus four categories.
        row(grid, 1, 5).findViewById<View>(R.id.iv_tags).performClick()
        Host.idleUntil { true }

        val info = shown<TagsInfoFragment>(main)
        val sets = info.requireView().findViewById<RecyclerView>(R.id.rv_tags_info)
        val set = row(sets, 2, 4)
        // The top bar shows the balance before anything is bought.
        assertEquals("$before", info.requireView().findViewById<TextView>(R.id.tv_item_tags_info_top_coins).text.toString())
        val tags = set.findViewById<TextView>(R.id.tv_item_tags_info).text.toString()
        val price = set.findViewById<TextView>(R.id.tv_item_tags_info_coin).text.toString().toInt()
        assertTrue(price > 0)
        set.findViewById<View>(R.id.iv_item_tags_info_copy).performClick()
        Host.idleUntil { toastText() == main.getString(R.string.copy_that) }
        assertEquals(tags, clipboard(main))
        // Copying a set charges its price. For example, a start balance of 100 and a price of 5
        // leave 95 on the server.
        assertEquals(before - price, coinsOnServer(imei))

        (row(grid, 0) as ViewGroup).getChildAt(0).performClick() // the "my records" header
        Host.idleUntil { true }
        val records = shown<TagsRecordFragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_tags_info)
        // Row 1 of the records list holds the set just copied.
        assertEquals(tags, row(records, 1).findViewById<TextView>(R.id.tv_item_tags_record).text.toString())

        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // The fragment manager is taken before the tap, so the count below covers the manager that
        // holds TagsInfoFragment.
        val fm = info.requireFragmentManager()
        row(grid, 2).findViewById<View>(R.id.iv_tags).performClick()
        // The whole window is searched for the no-network text rather than the latest toast.
        Host.idleUntil { hasText(main.window.decorView, main.getString(R.string.no_network)) }
        // Without a network, tapping another category must not add a second TagsInfoFragment.
        assertEquals(1, fm.fragments.count { it is TagsInfoFragment })
    }

    @Test
    fun captionOfRightCategoryIsCopiedAndShared() {
        val main = startTags()
        tab(main, R.id.action_caption)
        val list = shown<CaptionsFragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_tag)
        row(list, 1) // the catalogue's three categories, one short page
        scrollToEnd(list)
        assertEquals(3, (list.adapter as CaptionsAdapter).data.size)
        // Each row holds two categories, left and right, so row 0's right view is category 1.
        // Three categories make two rows, hence a count of 2.
        row(list, 0, 2).findViewById<View>(R.id.tv_item_captions_right).performClick()
        Host.idleUntil { true }

        val info = shown<CaptionsInfoFragment>(main)
        // The info fragment gets the tapped category's id as its type_id argument.
        assertEquals((list.adapter as CaptionsAdapter).data[1].id, info.arguments!!.getString("type_id"))
        val caption = row(info.requireView().findViewById(R.id.rv_tags_info), 1, 2)
        val text = caption.findViewById<TextView>(R.id.tv_item_captions_info).text.toString()
        caption.findViewById<View>(R.id.bt_item_captions_info_copy).performClick()
        Host.idleUntil { toastText() == main.getString(R.string.copy_that) }
        assertEquals(text, clipboard(main))

        // Sharing goes through a chooser that wraps an ACTION_SEND whose text is the caption.
        caption.findViewById<View>(R.id.bt_item_captions_info_share).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Gives null when the clipboard holds no clip.
     */
    private fun clipboard(main: Activity) =
        (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    /** The device user's balance as the server keeps it, from a fresh login reply. */
    private fun coinsOnServer(imei: String): Int {
        // Logging in again with the same device id returns that user's current data, so the
        // balance is read without the app.
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"imei\":\"$imei\"}")
        val reply = OkHttpClient().newCall(Request.Builder().url(Host.server.url + "isg/api/login").post(body).build())
            .execute().body()!!.string()
        // The reply's data field is an encrypted string; it is decrypted and parsed again to read
        // user_integral.
        val data = JsonParser().parse(reply).asJsonObject["data"].asString
        return JsonParser().parse(AesEncryptionUtil.decrypt(data, "AES_IV_PLACEHOLDER", "AES_KEY_PLACEHOLDER"))
            .asJsonObject["user_integral"].asInt
    }

    /**
     * Walks the view tree depth first, looking for a TextView whose text equals the given text
     * exactly.
     */
    private fun hasText(v: View, text: String): Boolean = v is TextView && v.text.toString() == text ||
            v is ViewGroup && (0 until v.childCount).any { hasText(v.getChildAt(it), text) }

    /** Host.idleUntil for up to a minute: the Qiniu SDK uploads on its own threads. */
    private fun idleLong(done: () -> Boolean) {
        // When Host.idleUntil gives up it throws IllegalStateException. Each such failure is
        // retried until a minute has passed, and then the last one is rethrown.
        val end = System.currentTimeMillis() + 60_000
        while (true) try {
            return Host.idleUntil(done)
        } catch (e: IllegalStateException) {
            if (System.currentTimeMillis() > end) throw e
        }
    }
}
