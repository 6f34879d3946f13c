/*
 * Hosts a bottom-navigation screen that swaps five fragments inside one container and asks a
 * presenter to log in with a value from SystemUtils.getImei. The Constants.launcher flag picks
 * which three fragments fill the first three tabs: Home, Followers and Likes when it is true,
 * otherwise Tag, Tags and Captions. The coins and me tabs are the same in both modes. showFragment
 * hides every fragment created so far and then adds or shows the chosen one in a single
 * transaction. Fragments are built on first use and cached in fields, and onAttachFragment refills
 * those fields after recreation. The presenter is attached in initView and detached in onDestroy,
 * and its login reply is parsed in loginResult and stored on SingleInfo.instance.
 */
package free.real.followers.likes.instagram.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import com.google.gson.Gson
import free.real.followers.likes.instagram.Constants
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseActivity
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.LoginResponse
import free.real.followers.likes.instagram.mvp.controller.MainContract
import free.real.followers.likes.instagram.mvp.presenter.MainPresenter
import free.real.followers.likes.instagram.ui.fragment.CoinsFragment
import free.real.followers.likes.instagram.ui.fragment.FollowersFragment
import free.real.followers.likes.instagram.ui.fragment.HomeCaptionsFragment
import free.real.followers.likes.instagram.ui.fragment.HomeFragment
import free.real.followers.likes.instagram.ui.fragment.HomeLikesFragment
import free.real.followers.likes.instagram.ui.fragment.HomeMeFragment
import free.real.followers.likes.instagram.ui.fragment.HomeTagsFragment
import free.real.followers.likes.instagram.ui.fragment.TagFragment
import free.real.followers.likes.instagram.utils.PermissionUtils
import free.real.followers.likes.instagram.utils.SystemUtils
import free.real.followers.likes.instagram.widget.SingleInfo

class MainActivity : BaseActivity(), MainContract.View {

    companion object {
        /**
         * Tab codes 1 to 5 used by showFragment, itemClick and mIndex. In launcher mode the first
         * three codes select the Home, Followers and Likes fragments instead of Tag, Tags and
         * Captions.
         */
        const val FRAGMENT_TAG = 0x01
        const val FRAGMENT_TAGS = 0x02
        const val FRAGMENT_CAPTIONS = 0x03
        const val FRAGMENT_COINS = 0x04
        const val FRAGMENT_ME = 0x05
    }

    /**
     * Created on first access, which is the attachView call in initView.
     */
    private val mMainPresenter: MainPresenter by lazy { MainPresenter() }

    /**
     * Cached fragments stay null until their tab is first shown or until onAttachFragment hands
     * back a reattached instance.
     */
    private var mTagFragment: TagFragment? = null
    private var mHomeTagsFragment: HomeTagsFragment? = null
    private var mHomeCaptionsFragment: HomeCaptionsFragment? = null
    private var mCoinsFragment: CoinsFragment? = null
    private var mMeFragment: HomeMeFragment? = null

    /**
     * These three fields are filled only when Constants.launcher is true; otherwise they stay
     * null.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mFollowersFragment: FollowersFragment? = null
    private var mLikesFragment: HomeLikesFragment? = null

    /**
     * Starts at FRAGMENT_TAG, so initView shows the first tab at launch.
     */
    private var mIndex = FRAGMENT_TAG
    /**
     * At 0, the first back press is always far outside the 2000 ms window, so it only shows the
     * tip.
     */
    private var mExitTime: Long = 0

    /**
     * Requested with request code 0, which onRequestPermissionsResult matches.
     */
    val permiss = arrayOf("android.permission.READ_PHONE_STATE")

    override fun initView() {
        // Attached before any login request so the presenter has a view to call back.
        mMainPresenter.attachView(this)
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_bar)
        // A null tint list lets each selector drawable keep its own colours instead of the view's
        // tint.
        navigation.itemIconTintList = null
        val icon = listOf(R.drawable.nav_item_home_selecter,
            R.drawable.nav_item_followers_selecter,
            R.drawable.nav_item_likes_selecter)
        val title = listOf("Home","Followers","Likes")
        // In launcher mode the first three tabs become Home / Followers / Likes
        if(Constants.launcher){
            // Replaces the icon and title of menu items 0 to 2. The menu needs at least three
            // items, and both lists must stay the same length.
            icon.forEachIndexed { index, i ->
                val item = navigation.menu.getItem(index)
                item.icon = navigation.resources.getDrawable(i)
                item.title = title[index]
            }
        }
        navigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        showFragment(mIndex)
    }

    override fun initData() {
        // Login runs only when launcher is false. With the permission already granted it starts at
        // once; otherwise it waits for onRequestPermissionsResult.
        if (!Constants.launcher) {
            if (PermissionUtils.isGetPermission(this, "android.permission.READ_PHONE_STATE")) {
                val imei = SystemUtils.getImei(this)
                mMainPresenter.requestLogin(imei)
            } else {
                ActivityCompat.requestPermissions(this, permiss, 0)
            }
        }
    }

    /**
     * The parsed login reply is shared through the SingleInfo instance.
     */
    override fun loginResult(content: String) {
        // Gson throws on malformed JSON, and nothing here catches it.
        val loginResponse = Gson().fromJson(content, LoginResponse::class.java)
        SingleInfo.instance.loginInfoResponse = loginResponse
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on only when data is non-null, and only to the coins fragment; if
        // that tab was never opened, nothing receives them.
        data?.let {
            mCoinsFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Hides each non-null fragment of the active mode plus coins and me, so only the fragment
     * added or shown next stays visible.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if(Constants.launcher) {
            mHomeFragment?.let { transaction.hide(it) }
            mFollowersFragment?.let { transaction.hide(it) }
            mLikesFragment?.let { transaction.hide(it) }
        }else {
            mTagFragment?.let { transaction.hide(it) }
            mHomeTagsFragment?.let { transaction.hide(it) }
            mHomeCaptionsFragment?.let { transaction.hide(it) }
        }
        mCoinsFragment?.let { transaction.hide(it) }
        mMeFragment?.let { transaction.hide(it) }
    }

    private val onNavigationItemSelectedListener = object :
        BottomNavigationView.OnNavigationItemSelectedListener {
        // Returning true lets the view highlight the item. An unknown id returns false and leaves
        // the selection unchanged.
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_caption -> {
                    showFragment(FRAGMENT_CAPTIONS)
                    return true
                }
                R.id.action_coins -> {
                    showFragment(FRAGMENT_COINS)
                    return true
                }
                R.id.action_me -> {
                    showFragment(FRAGMENT_ME)
                    return true
                }
                R.id.action_tag -> {
                    showFragment(FRAGMENT_TAG)
                    return true
                }
                R.id.action_tags -> {
                    showFragment(FRAGMENT_TAGS)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Maps FRAGMENT_TAG to FRAGMENT_COINS onto menu items, and any other value returns without
     * doing anything. Clicking the item view goes through the selection listener, so the
     * highlighted tab and the visible fragment stay in step.
     */
    fun itemClick(index: Int) {
       val navigation = findViewById<BottomNavigationView>(R.id.bottom_bar)
       // Looks up the item's own view inside the navigation view; if none is found, the safe call
       // makes this a no-op. For example, itemClick(FRAGMENT_COINS) clicks action_coins, and the
       // listener calls showFragment(4). FRAGMENT_ME has no case, so it falls to the else branch
       // and returns.
       navigation?.findViewById<View>(
           when(index){
               FRAGMENT_TAG->R.id.action_tag
               FRAGMENT_TAGS->R.id.action_tags
               FRAGMENT_CAPTIONS->R.id.action_caption
               FRAGMENT_COINS->R.id.action_coins
               else -> return
           })?.performClick()
    }

    @SuppressLint("RestrictedApi")
    private fun showFragment(index: Int) {
        // Hiding and then adding or showing in one transaction means the switch takes effect at
        // once, with no frame where two fragments show.
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        // Recorded before the transaction is committed; no code in this class reads it after
        // initView.
        mIndex = index
        when (index) {
            // Each branch follows one pattern: create through getInstance and add with a tag when
            // the field is null, otherwise show the cached instance.
            FRAGMENT_TAG -> {
                if(Constants.launcher) {
                    if (mHomeFragment == null) {
                        mHomeFragment = HomeFragment.getInstance()
                        mHomeFragment?.run {
                            transaction.add(R.id.container, this, "home")
                        }
                    } else {
                        mHomeFragment?.run { transaction.show(this) }
                    }
                }else {
                    if (mTagFragment == null) {
                        mTagFragment = TagFragment.getInstance()
                        mTagFragment?.run {
                            transaction.add(R.id.container, this, "home")
                        }
                    } else {
                        mTagFragment?.run { transaction.show(this) }
                    }
                }
            }
            FRAGMENT_TAGS -> {
                if(Constants.launcher) {
                    if (mFollowersFragment == null) {
                        mFollowersFragment = FollowersFragment.getInstance()
                        mFollowersFragment?.run { transaction.add(R.id.container, this, "home") }
                    } else {
                        mFollowersFragment?.run { transaction.show(this) }
                    }
                }else {
                    if (mHomeTagsFragment == null) {
                        mHomeTagsFragment = HomeTagsFragment.getInstance()
                        mHomeTagsFragment?.run {
                            transaction.add(R.id.container, this, "knowledge")
                        }
                    } else {
                        mHomeTagsFragment?.run { transaction.show(this) }
                    }
                }
            }
            FRAGMENT_CAPTIONS -> {
                if(Constants.launcher) {
                    if (mLikesFragment == null) {
                        mLikesFragment = HomeLikesFragment.getInstance()
                        mLikesFragment?.run {
                            transaction.add(R.id.container, this,"navigation")
                        }
                    } else {
                        mLikesFragment?.run { transaction.show(this) }
                    }
                }else {
                    if (mHomeCaptionsFragment == null) {
                        mHomeCaptionsFragment = HomeCaptionsFragment.getInstance()
                        mHomeCaptionsFragment?.run {
                            transaction.add(R.id.container, this,"navigation")
                        }
                    } else {
                        mHomeCaptionsFragment?.run { transaction.show(this) }
                    }
                }
            }
            // Coins and me ignore the launcher flag and use the same fragments in both modes.
            FRAGMENT_COINS -> {
                if (mCoinsFragment == null) {
                    mCoinsFragment = CoinsFragment.getInstance()
                    mCoinsFragment?.run {
                        transaction.add(R.id.container, this, "project")
                    }
                } else {
                    mCoinsFragment?.run { transaction.show(this) }
                }
            }
            FRAGMENT_ME -> {
                if (mMeFragment == null) {
                    mMeFragment = HomeMeFragment.getInstance()
                    mMeFragment?.run {
                        transaction.add(R.id.container, this, "wechat")
                    }
                } else {
                    mMeFragment?.run { transaction.show(this) }
                }
            }
        }
        // commit() schedules the transaction on the main thread rather than running it
        // immediately.
        transaction.commit()
    }

    /**
     * After the activity is recreated, the fragment manager reattaches the saved fragments while
     * the fields are null. Capturing them here lets showFragment show them instead of adding a
     * second copy. Only null fields are filled, so an existing reference is never replaced.
     */
    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)
        if(Constants.launcher) {
            if (mHomeFragment == null && fragment is HomeFragment) {
                mHomeFragment = fragment
            }
            if (mFollowersFragment == null && fragment is FollowersFragment) {
                mFollowersFragment = fragment
            }
            if (mLikesFragment == null && fragment is HomeLikesFragment) {
                mLikesFragment = fragment
            }
        }else {
            if (mHomeTagsFragment == null && fragment is HomeTagsFragment) {
                mHomeTagsFragment = fragment
            }
            if (mTagFragment == null && fragment is TagFragment) {
                mTagFragment = fragment
            }
            if (mHomeCaptionsFragment == null && fragment is HomeCaptionsFragment) {
                mHomeCaptionsFragment = fragment
            }
        }
        if (mCoinsFragment == null && fragment is CoinsFragment) {
            mCoinsFragment = fragment
        }
        if (mMeFragment == null && fragment is HomeMeFragment) {
            mMeFragment = fragment
        }
    }

    // Back must be pressed twice within two seconds to leave
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Example: a press at 10000 ms stores the time and shows the tip. A press at 11500 is 1500
        // ms later, within 2000, so the activity finishes. A press at 12500 instead restarts the
        // window. Returning true keeps the default back handling from ever running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                showToast(getString(R.string.exit_tip))
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 0 matches the request in initData. The permission is checked again rather than read
        // from grantResults; if it is denied, a toast shows and no login request is made.
        when (requestCode) {
            0 -> {
                if (PermissionUtils.isGetPermission(this, "android.permission.READ_PHONE_STATE")) {
                    val imei = SystemUtils.getImei(this)
                    mMainPresenter.requestLogin(imei)
                } else {
                    showToast("Permission denied")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached on destroy so the presenter no longer holds this activity.
        mMainPresenter.detachView()
    }

    /**
     * The layout must contain the bottom_bar and container ids that initView and showFragment look
     * up.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    /**
     * Loading callbacks are empty, so no progress indicator is ever shown here.
     */
    override fun hideLoading() {}

    override fun showLoading() {}

    override fun start() {}

}
