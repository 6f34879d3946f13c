/*
 * Turns connectivity broadcasts into NetworkChangeEvent posts on the default EventBus. A regained
 * connection is posted only when it differs from the stored hasNetwork value. A lost connection is
 * always posted.
 */
package free.real.followers.likes.instagram.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import free.real.followers.likes.instagram.event.NetworkChangeEvent
import free.real.followers.likes.instagram.utils.NetWorkUtil
import free.real.followers.likes.instagram.utils.Preference

import org.greenrobot.eventbus.EventBus

class NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Read through the Preference delegate under the key "has_network", with true given as its
     * default.
     */
    private var hasNetwork by Preference("has_network", true)

    override fun onReceive(context: Context, intent: Intent) {
        val networkConnected = NetWorkUtil.isNetworkConnected(context)
        if (networkConnected) {
            // 之前的状态和当前状态相同的话,不用理会
            if (networkConnected != hasNetwork) {
                EventBus.getDefault().post(NetworkChangeEvent(networkConnected))
            }
        } else {
            // Nothing is compared with hasNetwork here, so every broadcast without a connection
            // produces an event.
            EventBus.getDefault().post(NetworkChangeEvent(networkConnected))
        }
    }
}
