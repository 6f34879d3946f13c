package free.real.followers.likes.instagram.ui.fragment

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.HomeInfoResponse
import free.real.followers.likes.instagram.mvp.controller.HomeContract
import free.real.followers.likes.instagram.mvp.presenter.HomePresenter
import free.real.followers.likes.instagram.widget.SingleInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Launcher mode's first tab: the server reads the kept page HTML and returns the profile, which is
 * shown here and kept in SingleInfo for the other tabs.
 */
class HomeFragment : BaseFragment(), HomeContract.View {

    companion object {
        fun getInstance() = HomeFragment()
    }

    private val mHomePresenter by lazy { HomePresenter() }

    override fun attachLayoutRes(): Int = R.layout.fragment_home

    override fun initView() {
        mHomePresenter.attachView(this)
    }

    override fun lazyLoad() {
        mDialog.show()
        mHomePresenter.requestHome(SingleInfo.instance.htmlContent)
    }

    override fun setData(content: String) {
        val info = Gson().fromJson(content, HomeInfoResponse::class.java)
        SingleInfo.instance.userInfoResponse = info
        SingleInfo.instance.userInfoHome = info.userInfo
        SingleInfo.instance.followersCount = info.followedBy
        SingleInfo.instance.followingCount = info.follow
        view?.let {
            Glide.with(this).load(info.profilePicUrlHd)
                .apply(RequestOptions.circleCropTransform())
                .into(it.findViewById<ImageView>(R.id.iv_home_avatar))
            it.findViewById<TextView>(R.id.tv_home_name).text = info.username
            it.findViewById<TextView>(R.id.tv_home_followers).text = info.followedBy
            it.findViewById<TextView>(R.id.tv_home_following).text = info.follow
        }
        // Every coin view (this one too) redraws its balance
        EventBus.getDefault().post("")
    }

    override fun useEventBus() = true

    /**
     * Any String on the EventBus means the balance may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinsRefresh(mess: String) {
        SingleInfo.instance.userInfoHome?.let {
            view?.findViewById<TextView>(R.id.tv_home_coins)?.text = it.userIntegral
        }
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
