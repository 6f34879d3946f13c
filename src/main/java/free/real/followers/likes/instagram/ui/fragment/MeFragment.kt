/*
 * Builds the profile screen in one of two modes, picked by Constants.launcher. In launcher mode it
 * shows follower counts and the order, coins, FAQ, feedback and logout entries, filled from
 * SingleInfo.userInfoResponse. Otherwise it shows a coin block and hashtag, tag and caption
 * shortcuts, filled from SingleInfo.loginInfoResponse. The fragment is its own click listener, and
 * onClick dispatches by view id to helpers that open a web page, an email composer, overlay
 * fragments in me_container or MainActivity tabs, or that log out. refresh() reads the coin
 * balance from the shared SingleInfo singleton; it runs at the end of initView and again on every
 * String event from EventBus.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.just.agentweb.AgentWebConfig
import free.real.followers.likes.instagram.Constants
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.loge
import free.real.followers.likes.instagram.ui.activity.LauncherActivity
import free.real.followers.likes.instagram.ui.activity.MainActivity
import free.real.followers.likes.instagram.ui.activity.WebViewActivity
import free.real.followers.likes.instagram.utils.DialogUtil
import free.real.followers.likes.instagram.widget.SingleInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Only the views given setOnClickListener(this) in initView reach onClick, so a view hidden in the
 * current mode never triggers its handler.
 */
class MeFragment : BaseFragment(), View.OnClickListener{
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_me
    }

    /**
     * Each mode hides the other mode's controls and wires listeners only on its own visible ones,
     * while me_privacy is wired in both. refresh() must run last because it writes into views of
     * the inflated layout through requireView().
     */
    override fun initView() {
        if (Constants.launcher){
            requireView().findViewById<LinearLayout>(R.id.ll_num).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_coins).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.me_hashtags).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.me_tag).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.me_captions).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.order_pay).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.logout).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.coins_order).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.free_coins).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.me_faq).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.me_feed_back).setOnClickListener(this)
            // When no profile is cached, the avatar and name keep whatever the layout shows by
            // default.
            val  userInfoResponse =  SingleInfo.instance.userInfoResponse
            if (userInfoResponse != null){
                // The image load is skipped when the fragment has no context.
                context?.let { Glide.with(it).load(userInfoResponse.profilePicUrlHd).apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<ImageView>(R.id.user_head)) }
                requireView().findViewById<TextView>(R.id.user_name).text = userInfoResponse.username
            }
            // The counts are written even when userInfoResponse is null, since they come from
            // separate SingleInfo fields.
            requireView().findViewById<TextView>(R.id.me_followers).text = SingleInfo.instance.followersCount
            requireView().findViewById<TextView>(R.id.me_following).text =  SingleInfo.instance.followingCount
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_num).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_coins).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.me_followers).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.me_following).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_followers).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_following).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.order_pay).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.coins_order).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.free_coins).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.me_faq).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.me_feed_back).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.logout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.me_hashtags).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.me_tag).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.me_captions).setOnClickListener(this)
            val  loginInfoResponse =  SingleInfo.instance.loginInfoResponse
            if (loginInfoResponse != null){
                context?.let { Glide.with(it).load(loginInfoResponse.avatar).apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<ImageView>(R.id.user_head)) }
                requireView().findViewById<TextView>(R.id.user_name).text = loginInfoResponse.userName
            }
        }
        requireView().findViewById<TextView>(R.id.me_privacy).setOnClickListener(this)
        refresh()
    }

    override fun useEventBus() = true

    /**
     * Any posted String triggers a refresh and its content is ignored. Delivery on the main thread
     * lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinsRefresh(mess : String) {
        refresh()
    }

    /**
     * The balance source follows the mode: userInfoHome.userIntegral goes into me_coins, and
     * loginInfoResponse.userIntegral goes into tv_coins. A null source leaves the previous text in
     * place.
     */
    fun refresh(){
        if (Constants.launcher){
            val userInfoHome = SingleInfo.instance.userInfoHome
            if (userInfoHome != null){
                requireView().findViewById<TextView>(R.id.me_coins).text = userInfoHome.userIntegral
            }
        }else {
            val loginInfoResponse = SingleInfo.instance.loginInfoResponse
            if (loginInfoResponse != null) {
                requireView().findViewById<TextView>(R.id.tv_coins).text =
                    loginInfoResponse.userIntegral
            }
        }
    }

    /**
     * Nothing is deferred here because initView already does all the loading.
     */
    override fun lazyLoad() {
    }
    companion object {
        /**
         * Returns a fresh instance with no arguments on each call.
         */
        fun getInstance() = MeFragment()
    }

    /**
     * The when has no else branch, so a null view or an unlisted id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.logout -> logout()
            R.id.me_feed_back -> jumpEmail()
            R.id.coins_order -> jumpFragment(false)
            R.id.order_pay -> jumpFragment(true)
            R.id.free_coins -> jumpFreeFragment()
            R.id.me_hashtags -> showFragment(MainActivity.FRAGMENT_TAGS)
            R.id.me_tag -> showFragment(MainActivity.FRAGMENT_TAG)
            R.id.me_captions -> showFragment(MainActivity.FRAGMENT_CAPTIONS)
            R.id.me_privacy ->  jumpWebView("http://www.app-host.example/isg/common/privacy")
            R.id.me_faq -> jumpWebView("http://www.app-host.example/isg/common/faq")
        }
    }

    /**
     * The address is passed to WebViewActivity under the extra key "url".
     */
    private fun jumpWebView(url : String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("url",url)
        startActivity(intent)
    }

    /**
     * With no feedback address cached, nothing happens. The subject joins the text and the
     * username with no space, so username abc gives "Feedback fromabc".
     */
    private fun jumpEmail() {
        if (SingleInfo.instance.feedbackmail != null){
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:" + SingleInfo.instance.feedbackmail)
            if (SingleInfo.instance.userInfoResponse != null){
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from"+SingleInfo.instance.userInfoResponse!!.username)
            }else{
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
            }
            startActivity(intent)
        }
    }

    private fun showFragment(fragment : Int) {
        // Outside MainActivity the shortcut does nothing. The tab is passed to itemClick
        // unchanged.
        if (activity is MainActivity){
            (activity as MainActivity).itemClick(fragment)
        }

    }

    /**
     * add rather than replace stacks FreeCoinsFragment over the current content of me_container.
     * addToBackStack lets Back remove it again. When the fragment is detached, fragmentManager is
     * null and nothing happens.
     */
    private fun jumpFreeFragment() {
        val fragmentManager = fragmentManager
        val fragment = FreeCoinsFragment()
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out).add(R.id.me_container,fragment).addToBackStack(null).commit()
            // commit() runs asynchronously, so the logged count does not yet include the
            // transaction just added.
            loge("----fragment"+fragmentManager.backStackEntryCount)
        }
    }

    /**
     * Logout needs confirmation first. Only the positive button's listener calls jumpLogin, and it
     * ignores the dialog and which arguments.
     */
    private fun logout() {
        context?.let { DialogUtil.getMessageDialog(it, "Are you sure to exit the current account",DialogInterface.OnClickListener { dialog, which ->
            jumpLogin()
        }).show() }
    }


    /**
     * Follows the same stacking pattern as jumpFreeFragment, but passes the mode flag to
     * PayOrderFragment through its arguments Bundle.
     */
    private fun jumpFragment(isPay : Boolean) {
        val fragmentManager = fragmentManager
        val fragment = PayOrderFragment()
        val args = Bundle()
        // true opens the order list, false the task list
        args.putBoolean("order_or_task",isPay)
        fragment.arguments = args
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out).add(R.id.me_container,fragment).addToBackStack(null).commit()
            loge("----fragment"+fragmentManager.backStackEntryCount)
        }
    }

    /**
     * Web cookies and the cached htmlContent are cleared before LauncherActivity starts. Finishing
     * the host afterwards keeps Back from returning to the logged-in screens. Without an attached
     * activity, nothing happens.
     */
    private fun jumpLogin() {
        activity?.let {
            AgentWebConfig.removeAllCookies()
            SingleInfo.instance.htmlContent = ""
            val intent = Intent(it, LauncherActivity::class.java)
            it.startActivity(intent)
            it.overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out)
            it.finish()
        }
    }
}
