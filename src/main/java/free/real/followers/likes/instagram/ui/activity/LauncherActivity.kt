/*
 * Shows the splash screen, asks the presenter for remote config, and routes the user once the
 * answer arrives. setData saves three config values into the SingleInfo singleton. A marker string
 * in the reply then decides between two paths. One path fades in the launcher layout with a login
 * button, and the other goes straight to MainActivity. initView must attach the view and build the
 * fade animation before the reply reaches setData.
 */
package free.real.followers.likes.instagram.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import free.real.followers.likes.instagram.Constants
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseActivity
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.ConfigResponse
import free.real.followers.likes.instagram.mvp.controller.ConfigContract
import free.real.followers.likes.instagram.mvp.presenter.ConfigPresenter
import free.real.followers.likes.instagram.widget.SingleInfo
import kotlinx.android.synthetic.main.activity_launcher.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class LauncherActivity : BaseActivity(), ConfigContract.View {
    private val mConfigPresent: ConfigPresenter by lazy { ConfigPresenter() }

    /**
     * Gson parses content as a JSON array of key/value entries and throws on malformed JSON.
     * Unknown keys are skipped, and a later duplicate key overwrites an earlier one.
     */
    override fun setData(content: String) {
        // update api key, api secret, feedback email
        val list = Gson().fromJson(content, Array<ConfigResponse>::class.java).toMutableList()
        for (response in list) {
            when (response.keys) {
                "feedbackmail" -> {
                    SingleInfo.instance.feedbackmail = response.values
                }
                "imagega_api_key" -> {
                    SingleInfo.instance.imagega_api_key = response.values
                }
                "imagega_api_secret" -> {
                    SingleInfo.instance.imagega_api_secret = response.values
                }
            }
        }

        // The marker is searched in the raw string, so it matches anywhere in the payload.
        // Example: if the marker is present and htmlContent is empty, the layout fades in; in
        // every other case the activity moves on to MainActivity.
        if (content.contains("forck_android_official")) {
            Constants.setLauncher(true)
            if (SingleInfo.instance.htmlContent.isEmpty()) {
                // Checking visibility first stops a repeated setData call from restarting the
                // fade-in.
                if (cl_launcher.visibility != View.VISIBLE) {
                    cl_launcher.visibility = View.VISIBLE
                    cl_launcher.startAnimation(launcherAnimation)
                }
            } else {
                jumpMain()
            }
        } else {
            Constants.setLauncher(false)
            jumpMain()
        }
    }

    override fun hideLoading() {
        // Dismisses the dialog that start() showed before the config request.
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun showLoading() {
    }

    /**
     * Set in initView to a 1000 ms fade from fully transparent to opaque; it stays null until
     * then.
     */
    private var launcherAnimation: AlphaAnimation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that it applies when the window is
        // created.
        setTheme(R.style.SplashTheme)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .reset()
            .statusBarDarkFont(true)
            .transparentBar()
            .init()
    }

    override fun initView() {
        mConfigPresent.attachView(this)
        launcherAnimation = AlphaAnimation(0.0f, 1.0f)
        launcherAnimation?.duration = 1000

        // six taps on the logo skip straight to the main screen
        var count = 0
        logo_launcher.onClick {
            count++
            if (count == 6) {
                Constants.setLauncher(false)
                count = 0
                jumpMain()
            }
        }
        bt_login.onClick {
            // Empty htmlContent sends the user to the login screen; any other content goes to the
            // main screen.
            if (SingleInfo.instance.htmlContent.isEmpty()) {
                jumpLogin()
            } else {
                jumpMain()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_launcher
    }

    override fun initData() {

    }

    private fun jumpMain() {
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // finish removes the launcher, so pressing back in MainActivity does not return here.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 100 from the login screen closes the launcher; any other result leaves
        // it open.
        if (requestCode == REQUESTCODE && resultCode == 100) {
            finish()
        }
    }

    private fun jumpLogin() {
        // Started for a result so that onActivityResult can close this screen when login returns
        // 100.
        startActivityForResult(Intent(this, LoginActivity::class.java), REQUESTCODE)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }


    override fun start() {
        mDialog.show()
        // These are comma-separated config keys. setData handles three of them by name and checks
        // for the marker string separately.
        mConfigPresent.requestConfig("forck_android01,feedbackmail,imagega_api_key,imagega_api_secret")
    }

    companion object {
        private const val REQUESTCODE = 0

    }
}
