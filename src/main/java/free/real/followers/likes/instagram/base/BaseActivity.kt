package free.real.followers.likes.instagram.base

import android.app.Dialog
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.event.NetworkChangeEvent
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.receiver.NetworkChangeReceiver
import free.real.followers.likes.instagram.utils.Preference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lays out attachLayoutRes(), then runs initView(), initData() and start(). While it lives it
 * listens for connectivity changes and tells the user when the network is gone.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Loading dialog, built on first use.
     */
    val mDialog: Dialog by lazy { loadingDialog(this) }

    private var hasNetwork by Preference("has_network", true)

    private val mNetworkChangeReceiver = NetworkChangeReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        registerReceiver(mNetworkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        EventBus.getDefault().register(this)
        initView()
        initData()
        start()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mNetworkChangeReceiver)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Posted by NetworkChangeReceiver; keeps the state for the next change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        hasNetwork = event.isConnected
        if (!event.isConnected) {
            showToast(getString(R.string.no_network))
        }
    }

    abstract fun attachLayoutRes(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()
}

/**
 * A title-less dialog showing layout dialog_loading.
 */
internal fun loadingDialog(context: Context): Dialog = Dialog(context).apply {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.dialog_loading)
    setCanceledOnTouchOutside(false)
}
