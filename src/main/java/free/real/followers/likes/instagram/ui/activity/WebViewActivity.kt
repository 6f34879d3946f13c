package free.real.followers.likes.instagram.ui.activity

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseActivity

/**
 * Shows the page of the "url" extra (privacy, FAQ).
 */
class WebViewActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_web_view

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val web = findViewById<WebView>(R.id.web_view)
        web.settings.javaScriptEnabled = true
        // Links stay in this WebView instead of opening a browser
        web.webViewClient = WebViewClient()
        web.loadUrl(intent.getStringExtra("url"))
    }

    override fun initData() {
    }

    override fun start() {
    }
}
