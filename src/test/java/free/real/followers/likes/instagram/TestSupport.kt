package free.real.followers.likes.instagram

import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import free.real.followers.likes.instagram.ui.activity.LauncherActivity
import free.real.followers.likes.instagram.ui.activity.MainActivity
import free.real.followers.likes.instagram.widget.SingleInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The user's steps shared by the job tests, from the app's own start. */

/** Starts the app in tags mode on a phone with [imei] (a new one: a new server user) and waits for the device login. */
fun startTags(imei: String = "35" + System.nanoTime() % 10_000_000_000_000): MainActivity {
    Host.start("tags", imei)
    val main = Host.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()) as MainActivity
    Host.idleUntil { SingleInfo.instance.loginInfoResponse != null }
    return main
}

/** Starts the app in launcher mode with [user]'s page HTML already kept, and waits for the Home tab's profile. */
fun startLauncher(user: String = "sunny.days"): MainActivity {
    Host.start("launcher")
    SingleInfo.instance.htmlContent = pageOf(user)
    val main = Host.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()) as MainActivity
    Host.idleUntil { SingleInfo.instance.userInfoHome != null }
    return main
}

/** The Instagram page of [user] as the browser gets it after the login. */
fun pageOf(user: String): String =
    OkHttpClient().newCall(Request.Builder().url(Host.server.url + "instagram/$user/").build()).execute().body()!!.string()

/** The text of the last toast (the app's toasts are CustomToast views). */
fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_prompt)?.text?.toString()

/** Taps the bottom bar's item [id] and lets the app run. */
fun tab(main: MainActivity, id: Int) {
    main.findViewById<View>(id).performClick()
    Host.idleUntil { true }
}

/** The shown fragment of type [T] anywhere under [main]. */
inline fun <reified T : Fragment> shown(main: MainActivity): T = shownOf(main.supportFragmentManager, T::class.java)
    ?: error("no ${T::class.java.simpleName} shown")

fun <T : Fragment> shownOf(fm: FragmentManager, type: Class<T>): T? = fm.fragments.asSequence()
    .filter { it.isAdded && !it.isHidden }
    .mapNotNull { if (type.isInstance(it)) type.cast(it) else shownOf(it.childFragmentManager, type) }.firstOrNull()

/** Waits until [rv] shows at least [count] rows and returns the row at adapter position [position]. */
fun row(rv: RecyclerView, position: Int, count: Int = position + 1): View {
    Host.idleUntil { rv.adapter!!.itemCount >= count }
    rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 720, 4000)
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Scrolls [rv], laid out short, to its end as a user does; lets the app run until more rows come or 2 s pass. */
fun scrollToEnd(rv: RecyclerView) {
    rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 720, 200)
    val rows = rv.adapter!!.itemCount
    val end = System.currentTimeMillis() + 2_000
    rv.scrollBy(0, 100_000)
    Host.idleUntil { rv.adapter!!.itemCount != rows || System.currentTimeMillis() > end }
}

/** Taps the view showing [label] in the last dialog shown. */
fun tapInDialog(label: String) {
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    fun find(v: View): View? = when {
        v is TextView && v.text.toString().equals(label, true) -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    find(dialog.window!!.decorView)!!.performClick()
    Host.idleUntil { true }
}
