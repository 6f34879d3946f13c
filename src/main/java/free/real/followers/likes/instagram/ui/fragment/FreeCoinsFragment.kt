/*
 * Shows the user's coin balance and earns more coins by three actions: a sign-in request, sharing
 * the store link, and opening the store page to rate. Each action ends in a presenter request. The
 * presenter answers through one of the set methods with a JSON reply. Its integral value is
 * written into the shared user info, shown on screen and announced on EventBus. Sharing and rating
 * are timed with onPause and onResume, so their reward request goes out only after the user comes
 * back from the other app.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.controller.FreeCoinsContract
import free.real.followers.likes.instagram.mvp.presenter.FreeCoinsPresenter
import free.real.followers.likes.instagram.widget.SingleInfo

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject

class FreeCoinsFragment : BaseFragment(), FreeCoinsContract.View {
    var isToRating = false
    var isToShare = false
    /**
     * Wall-clock milliseconds of the last onPause; onResume subtracts it to get the time spent
     * away.
     */
    var time = 0L
    private val mFreeCoinsPresenter by lazy { FreeCoinsPresenter() }
    override fun lazyLoad() {

    }

    override fun attachLayoutRes(): Int = R.layout.fragment_free_coins
    /**
     * Reply to the rating reward request; getString throws if the integral key is missing, and
     * nothing changes when no user info is loaded.
     */
    override fun setCopyMess(mess: String) {
        val jsonObject = JSONObject(mess)
        SingleInfo.instance.userInfoHome?.let {
            it.userIntegral = jsonObject.getString("integral")
            initCoins()
            // The empty string event tells subscribers the balance changed; it is posted only
            // after the shared value was updated.
            EventBus.getDefault().post("")
        }
    }

    override fun setCoinsShare(mess: String) {
        showToast("Share success")
        val jsonObject = JSONObject(mess)
        SingleInfo.instance.userInfoHome?.let {
            it.userIntegral = jsonObject.getString("integral")
            initCoins()
            EventBus.getDefault().post("")
        }
    }

    override fun setSignInMess(mess: String) {
        showToast("Sign in successfully")
        val jsonObject = JSONObject(mess)
        SingleInfo.instance.userInfoHome?.let {
            it.userIntegral = jsonObject.getString("integral")
            initCoins()
            EventBus.getDefault().post("")
        }
    }

    override fun showLoading() {
    }

    /**
     * The dialog is shown before every request, so this closes it whichever request finished.
     */
    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun initView() {
        // Attached before any click handler can send a request, so replies have a view to reach.
        mFreeCoinsPresenter.attachView(this)
        initCoins()
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener { fragmentManager?.popBackStack() }
        view!!.findViewById<LinearLayout>(R.id.ll_sign_in).onClick {
            // Without loaded user info the click does nothing and no dialog opens.
            SingleInfo.instance.userInfoHome?.let {
                mDialog.show()
                mFreeCoinsPresenter.requestSignIn(it.userId, it.openId)
            }
        }

        view!!.findViewById<LinearLayout>(R.id.ll_share).onClick {
            shareContent("https://play.google.com/store/apps/details?id=free.real.followers.likes.instagram")
        }
        view!!.findViewById<LinearLayout>(R.id.ll_rate).onClick {
            rateWants()
        }
    }

    fun initCoins() {
        SingleInfo.instance.userInfoHome?.let {
            view!!.findViewById<TextView>(R.id.coins).text = it.userIntegral
        }
    }

    private fun shareContent(content: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, content)
        startActivity(Intent.createChooser(intent, "Share"))
        // After the chooser covers this screen, onPause stamps time, which starts the away
        // interval.
        isToShare = true
    }

    override fun onPause() {
        super.onPause()
        time = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        // Rewards are only requested when the user stayed away long enough after sharing or rating
        if (isToShare) {
            isToShare = false
            // Example: paused at 1000 ms and resumed at 7000 ms gives 6000, above 5000, so the
            // share reward is requested. A quicker return gets nothing, and the flag is still
            // cleared.
            if (System.currentTimeMillis() - time > 5000) {
                SingleInfo.instance.userInfoHome?.let {
                    mDialog.show()
                    mFreeCoinsPresenter.requestCoinsShare(it.openId)
                }
            }
        }
        if (isToRating) {
            isToRating = false
            if (System.currentTimeMillis() - time > 10000) {
                SingleInfo.instance.userInfoHome?.let {
                    mDialog.show()
                    mFreeCoinsPresenter.requestCopy(it.openId)
                }
            }
        }

    }

    private fun rateWants() {
        try {
            var rateIntent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=free.real.followers.likes.instagram"))
            rateIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(rateIntent)
            isToRating = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
