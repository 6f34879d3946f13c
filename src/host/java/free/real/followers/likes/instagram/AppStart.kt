package free.real.followers.likes.instagram

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import free.real.followers.likes.instagram.ui.activity.LauncherActivity
import free.real.followers.likes.instagram.widget.SingleInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start, not a test: `mvn -B test -Dtest=AppStart [-Dmode=launcher]`. Does the host's part,
 * launches LauncherActivity, follows it to the next screen, prints that screen's texts and saves a
 * screenshot under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val mode = System.getProperty("mode", "tags")
        Host.start(mode)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val screen = if (mode == "launcher") {
            Host.idleUntil { launcher.findViewById<View>(R.id.cl_launcher).visibility == View.VISIBLE }
            launcher
        } else {
            Host.next(launcher).also { Host.idleUntil { SingleInfo.instance.loginInfoResponse != null } }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // let the fade-in end
        val root = screen.window.decorView
        println("Screen ${screen.javaClass.simpleName} ($mode mode): " + Host.texts(root).joinToString(" | "))
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target/appstart-$mode.png").apply { parentFile.mkdirs() }
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
