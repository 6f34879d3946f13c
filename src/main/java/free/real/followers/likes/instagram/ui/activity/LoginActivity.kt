package free.real.followers.likes.instagram.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import free.real.followers.likes.instagram.Constants
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseActivity
import free.real.followers.likes.instagram.widget.SingleInfo

/**
 * Instagram web login. Once a page other than the login page has loaded (the user's page after
 * signing in), its HTML is kept in SingleInfo.htmlContent, MainActivity opens and the launcher is
 * told to finish (result 100).
 */
class LoginActivity : BaseActivity() {

    private var taken = false

    override fun attachLayoutRes(): Int = R.layout.activity_login

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView() {
        val web = findViewById<WebView>(R.id.web_login)
        web.settings.javaScriptEnabled = true
        web.addJavascriptInterface(LocalObj(), "local_obj")
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                if (url != null && !url.startsWith(Constants.LOGIN_PAGE)) {
                    view.loadUrl("javascript:window.local_obj.showSource(document.documentElement.outerHTML);")
                }
            }
        }
        web.loadUrl(Constants.LOGIN_PAGE)
    }

    override fun initData() {
    }

    override fun start() {
    }

    /**
     * Called from the page's JavaScript on the bridge thread.
     */
    inner class LocalObj {
        @JavascriptInterface
        fun showSource(html: String) {
            runOnUiThread {
                if (!taken) {
                    taken = true
                    SingleInfo.instance.htmlContent = html
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    setResult(100)
                    finish()
                }
            }
        }
    }
}
