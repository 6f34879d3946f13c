/*
 * Shows a follower chart, the user's coin balance and a list of follower offers, and lets the user
 * spend coins on one offer. The fragment is the view for FollowersPresenter: lazyLoad and
 * pull-to-refresh send requests, and the presenter answers through setTop, setData, setInfo,
 * showLoading, hideLoading or showError, passing JSON strings that Gson parses. Shared state lives
 * in SingleInfo.instance: userInfoHome holds the coin balance, ins caches the offer list, and
 * userInfoResponse supplies the account id for purchases. A String event on EventBus makes the
 * fragment re-read the balance into the coins label.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.FollowersAdapter
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.BuyResponse
import free.real.followers.likes.instagram.mvp.bean.FLCResponseData
import free.real.followers.likes.instagram.mvp.bean.Follower
import free.real.followers.likes.instagram.mvp.bean.ItemData
import free.real.followers.likes.instagram.mvp.bean.UserInfo
import free.real.followers.likes.instagram.mvp.controller.FollowersContract
import free.real.followers.likes.instagram.mvp.presenter.FollowersPresenter
import free.real.followers.likes.instagram.ui.activity.MainActivity
import free.real.followers.likes.instagram.utils.TimeTool
import free.real.followers.likes.instagram.widget.SingleInfo
import free.real.followers.likes.instagram.widget.chart.Chart
import free.real.followers.likes.instagram.widget.dialog.MessDialogBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowersFragment : BaseFragment(), FollowersContract.View {

    /**
     * Subtracts the purchase price from the locally held balance. For example, a userIntegral of
     * "120" and an integral of 20 give "100". userIntegral must parse as an Int or toInt throws.
     * The empty String event reaches coinsRefresh in every String subscriber. When userInfoHome is
     * null, neither the label nor the dialog is updated.
     */
    override fun setInfo(data: String) {
        val buyResponse = Gson().fromJson(data, BuyResponse::class.java)
        val userInfoHome: UserInfo? = SingleInfo.instance.userInfoHome
        if (userInfoHome != null) {
            userInfoHome.userIntegral =
                    (userInfoHome.userIntegral.toInt() - buyResponse.integral).toString()
            val coins: TextView = requireView().findViewById(R.id.coins)
            coins.text = userInfoHome.userIntegral
            EventBus.getDefault().post("")
            getSuccessDialog.show()
        }
    }

    override fun setTop(data: String) {
        Chart.initChart(requireView().findViewById(R.id.chart))
        // The payload is a JSON array of ItemData; the header shows followedBy from the last
        // element, or nothing when the array is empty.
        val mData: Array<ItemData> = Gson().fromJson(data, Array<ItemData>::class.java)
        // Chart.setChartData takes a mutable list, so the parsed array is converted.
        val list = mData.toMutableList()
        Chart.setChartData(requireView().findViewById(R.id.chart), list)
        requireView().findViewById<TextView>(R.id.tv_followers).text = list.lastOrNull()?.followedBy

        val time: TextView = requireView().findViewById(R.id.time_month)
        // The cast fails if the "month" entry is missing or is not a String.
        time.text = TimeTool.getTimeNew()["month"] as String

        val coins: TextView = requireView().findViewById(R.id.coins)
        // The label is left blank when userInfoHome is null.
        coins.text = SingleInfo.instance.userInfoHome?.userIntegral
    }

    /**
     * Caches ins in SingleInfo so a later lazyLoad can fill the list from the cache instead of
     * calling requestCoins. replaceData swaps the whole list rather than appending to it.
     */
    override fun setData(data: String) {
        val flcResponseData = Gson().fromJson(data, FLCResponseData::class.java)
        SingleInfo.instance.ins = flcResponseData.ins
        val followers: List<Follower>? = flcResponseData.ins?.followers
        followersAdapter.replaceData(followers)
        followersAdapter.loadMoreComplete()
    }

    override fun showLoading() {
        mDialog.show()
        // The blocking dialog appears for every load, while the swipe spinner follows isRefresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swl_tag).isRefreshing = isRefresh
    }


    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swl_tag)?.isRefreshing = false
        if (isRefresh) {
            // Turns load-more back on after onRefreshListener disabled it for the refresh.
            followersAdapter.setEnableLoadMore(true)
        }
        mDialog.dismiss()
    }


    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Compares the balance with the tapped offer's score, parsing both to Int. A balance of 50
     * against a score of 80 opens the short-of-coins dialog. A balance of 80 against 80 opens
     * confirm with the offer's num, its id and the account id. Nothing happens unless both
     * userInfoResponse and userInfoHome are set.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
        SingleInfo.instance.userInfoResponse?.let {
            adapter as FollowersAdapter
            val userInfoHome = SingleInfo.instance.userInfoHome
            if (userInfoHome != null) {
                if (userInfoHome.userIntegral.toInt() < adapter.data[position].score.toInt()) {
                    getCoinsDialog.show()
                } else {
                    confirm(
                            adapter.data[position].num,
                            adapter.data[position].id.toString(),
                            it.accountId
                    )
                }
            }
        }
    }

    private val mFollowersPresenter: FollowersPresenter by lazy { FollowersPresenter() }
    private val datas: MutableList<Follower> = mutableListOf()
    private val followersAdapter: FollowersAdapter by lazy { FollowersAdapter(activity, datas) }
    /**
     * Decides whether showLoading shows the swipe spinner and whether hideLoading re-enables
     * load-more.
     */
    private var isRefresh: Boolean = true


    /**
     * A pull reloads only the chart data through requestTong. Load-more stays disabled until
     * hideLoading runs.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        SingleInfo.instance.userInfoHome?.let {
            isRefresh = true
            followersAdapter.setEnableLoadMore(false)
            mFollowersPresenter.requestTong(it.userId)
        }
    }


    /**
     * Built on first use and reused afterwards. The left button switches MainActivity to its coins
     * fragment, and the right button has no handler code.
     */
    private val getCoinsDialog by lazy {
        MessDialogBuilder(context)
                .setTitle("Short of Coins")
                .setContent("You've run out of coins.Want to get more coins?")
                .setBtnLeft("Get Coins")
                .setBtnRight("Cancle")
                .setCanceledOnTouchOutside(false)
                .setItemClickListener(object : MessDialogBuilder.OnItemClickListener {
                    override fun btnRightClick() {

                    }

                    override fun btnLeftClick() {
                        if (activity is MainActivity)
                            (activity as MainActivity).itemClick(MainActivity.FRAGMENT_COINS)
                    }
                }).build()
    }


    /**
     * Shown after each successful purchase in setInfo. Neither button runs any code of its own.
     */
    private val getSuccessDialog by lazy {
        MessDialogBuilder(context)
                .setTitle("Tips")
                .setContent("You will get 10 followers in 12 hours,if won't,please give us a feedback,we will do our best for you")
                .setRightVisible(false)
                .setBtnLeft("Know")
                .setCanceledOnTouchOutside(false)
                .setItemClickListener(object : MessDialogBuilder.OnItemClickListener {
                    override fun btnRightClick() {
                    }

                    override fun btnLeftClick() {
                    }
                }).build()
    }


    override fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swl_tag).setColorSchemeColors(resources.getColor(R.color.colorAccent))
        // The presenter must be attached before any request, or its answers have no view to reach.
        mFollowersPresenter.attachView(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swl_tag).let {
            it.isRefreshing = false
            it.setOnRefreshListener(onRefreshListener)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_tag).apply {
            adapter = followersAdapter
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            recyclerListItemDecoration?.let {
                addItemDecoration(it)
            }
        }
        followersAdapter.apply {
            bindToRecyclerView(requireView().findViewById(R.id.rv_tag))
            setOnItemChildClickListener(this@FollowersFragment.onItemChildClickListener)

            // The header is inflated without a parent and sits above the offer rows.
            addHeaderView(layoutInflater.inflate(R.layout.item_followers_top, null))
        }
    }


    /**
     * Makes two independent loads. Chart data comes through requestTong when userInfoHome is set.
     * Offers come from the SingleInfo cache, or through requestCoins when nothing is cached. The
     * cached followers are unwrapped with !!, so a cached ins whose followers is null throws.
     */
    override fun lazyLoad() {
        SingleInfo.instance.userInfoHome?.let {
            showLoading()
            mFollowersPresenter.requestTong(it.userId)
        }
        SingleInfo.instance.ins?.let { followersAdapter.addData(it.followers!!) }
                ?: run {
                    showLoading()
                    mFollowersPresenter.requestCoins()
                }

    }


    override fun useEventBus(): Boolean {
        return true
    }


    /**
     * Runs on the main thread for any posted String, whatever its content, including the empty one
     * posted by setInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinsRefresh(mess: String) {
        refresh()
    }

    fun refresh() {
        SingleInfo.instance.userInfoHome?.let {
            requireView().findViewById<TextView>(R.id.coins).text = it.userIntegral
        }
    }

    /**
     * Builds a new dialog on each call. followers appears only in the message text. Only the Sure
     * button calls buy, always with "1" as the third argument, and the presenter reports the
     * result through setInfo.
     */
    fun confirm(followers: String, id: String, accountId: String) {
        MessDialogBuilder(context)
                .setTitle("Tips")
                .setContent("Are you sure to get $followers followers for this post?")
                .setCanceledOnTouchOutside(false)
                .setBtnLeft("Sure")
                .setBtnRight("Cancle")
                .setItemClickListener(object : MessDialogBuilder.OnItemClickListener {
                    override fun btnRightClick() {

                    }

                    override fun btnLeftClick() {
                        mFollowersPresenter.buy(id, accountId, "1")
                    }
                }).build().show()
    }


    override fun attachLayoutRes(): Int {
        return R.layout.fragment_followers
    }

    companion object {
        /**
         * Returns a new fragment on each call, with no arguments set.
         */
        fun getInstance(): FollowersFragment {
            return FollowersFragment()
        }
    }
}
