/*
 * Shows a paged list of caption categories in a pull-to-refresh list, two entries per row, and
 * opens a detail screen for a tapped entry. initView attaches the presenter and wires the
 * listeners; lazyLoad requests page 0, and the presenter answers through setCaptions with a JSON
 * array, wrapped in showLoading, hideLoading or showError. The isRefresh flag, set by the refresh
 * and load-more listeners, is shared state: it decides whether a result replaces or appends to the
 * adapter data and whether the swipe spinner shows. A tap on either half of a row checks
 * connectivity, then pushes CaptionsInfoFragment with that entry's id.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.CaptionsAdapter
import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.loge
import free.real.followers.likes.instagram.ext.showSnackMsg
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.CaptionsResponse
import free.real.followers.likes.instagram.mvp.controller.CaptionsContract
import free.real.followers.likes.instagram.mvp.presenter.CaptionsPresenter
import free.real.followers.likes.instagram.utils.NetWorkUtil
import kotlinx.android.synthetic.main.fragment_captions.view.*

/**
 * @func 标签主界面
 */

class CaptionsFragment : BaseFragment(), CaptionsContract.View {

    companion object {
        fun getInstance(): CaptionsFragment {
            return CaptionsFragment()
        }
    }

    // Starts true so the first result from lazyLoad replaces the empty list, like a refresh.
    private var isRefresh = true

    // 列表数据源
    private val datas: MutableList<CaptionsResponse> = mutableListOf()

    // Lazy, so context is read on first use in initView rather than when the fragment is
    // constructed.
    private val mCaptionsAdapter: CaptionsAdapter by lazy {
        CaptionsAdapter(context, datas)
    }

    private val mCaptionsPresenter: CaptionsPresenter by lazy {
        CaptionsPresenter()
    }

    /**
     * 下拉刷新监听器
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more is switched off while a refresh is running, so a page cannot be appended to
        // data that is about to be replaced; hideLoading switches it back on.
        mCaptionsAdapter.setEnableLoadMore(false)
        mCaptionsPresenter.requestCaptions(0)
    }

    /**
     * 加载监听器
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops the refresh spinner so only the adapter's load-more footer shows progress.
        this@CaptionsFragment.view!!.swl_tag.isRefreshing = false
        // 每页 12 条，按已加载数量计算下一页
        val page = mCaptionsAdapter.data.size / 12
        // For example, 24 loaded items give page 2, which follows pages 0 and 1; a refresh always
        // restarts at page 0.
        mCaptionsPresenter.requestCaptions(page)
    }

    /**
     * 点击事件监听器
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        if (mCaptionsAdapter.data.size == 0) {
            return@OnItemChildClickListener
        }
        // 每行显示两条数据：左侧为 position * 2，右侧为 position * 2 + 1
        when (view.id) {
            R.id.tv_item_captions_left, R.id.iv_item_captions_left -> {
                if (!NetWorkUtil.isNetworkAvailable(App.context)) {
                    showSnackMsg(resources.getString(R.string.no_network))
                    return@OnItemChildClickListener
                }
                // For row position 3, the left half opens data[6] and the right half opens
                // data[7].
                jumpInfoFragment(mCaptionsAdapter.data[position * 2].id)
            }
            R.id.tv_item_captions_right, R.id.iv_item_captions_right -> {
                if (!NetWorkUtil.isNetworkAvailable(App.context)) {
                    showSnackMsg(resources.getString(R.string.no_network))
                    return@OnItemChildClickListener
                }
                jumpInfoFragment(mCaptionsAdapter.data[position * 2 + 1].id)
            }
        }
    }

    /**
     * 获取所有标签
     */
    override fun setCaptions(content: String) {
        // content must be a JSON array, and each element becomes one CaptionsResponse.
        val captions: MutableList<CaptionsResponse> = Gson().fromJson(
                content, Array<CaptionsResponse>::class.java).toMutableList()
        captions.let {
            // isRefresh was set by whichever listener made the request, which picks replace or
            // append.
            if (isRefresh) {
                mCaptionsAdapter.replaceData(it)
            } else {
                mCaptionsAdapter.addData(it)
            }
            // A page shorter than 12 is the last one.
            if (it.size < 12) mCaptionsAdapter.loadMoreEnd() else mCaptionsAdapter.loadMoreComplete()
        }
    }

    override fun showLoading() {
        // Only a refresh shows the spinner; a load-more request leaves it off because the footer
        // already shows progress.
        this@CaptionsFragment.view!!.swl_tag.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // Closes the dialog opened by lazyLoad; it runs after every request, including refreshes
        // that never opened it.
        mDialog.dismiss()
        this@CaptionsFragment.view!!.swl_tag?.isRefreshing = false
        if (isRefresh) {
            // Undoes the setEnableLoadMore(false) from the refresh listener.
            mCaptionsAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // Puts the load-more footer into its failed state, so a later scroll can try the same page
        // again.
        mCaptionsAdapter.loadMoreFail()
    }

    override fun initView() {
        mCaptionsPresenter.attachView(this)

        // 下拉管理器
        view!!.swl_tag.apply {
            isRefreshing = false
            setOnRefreshListener(onRefreshListener)
        }

        // recyclerView 管理
        view!!.rv_tag.apply {
            adapter = mCaptionsAdapter
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            recyclerListItemDecoration?.let { addItemDecoration(it) }
        }

        // adapter管理
        mCaptionsAdapter.apply {
            // The adapter is bound to the same RecyclerView it is attached to, and the load-more
            // listener then watches that view's scrolling.
            bindToRecyclerView(this@CaptionsFragment.view!!.rv_tag)
            setOnLoadMoreListener(onRequestLoadMoreListener, this@CaptionsFragment.view!!.rv_tag)
            onItemChildClickListener = this@CaptionsFragment.onItemChildClickListener
        }
    }

    /**
     * 跳转标签详情
     * @param type_id String
     */
    private fun jumpInfoFragment(type_id: String) {
        // If fragmentManager is null, the ?.let skips the transaction and nothing is opened.
        fragmentManager.apply {
            val mCaptionsInfoFragment = CaptionsInfoFragment()
            mCaptionsInfoFragment.arguments = Bundle().apply {
                // The key "type_id" is read back in CaptionsInfoFragment.lazyLoad.
                putString("type_id", type_id)
            }
            this?.let { manager ->
                manager.beginTransaction().run {
                    setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    // add rather than replace keeps this list beneath the detail screen, and the
                    // back-stack entry lets Back or iv_back remove it.
                    add(R.id.me_container, mCaptionsInfoFragment)
                    addToBackStack(null)
                    commit()
                }
                loge("----fragment${manager.backStackEntryCount}")
            }
        }
    }

    override fun lazyLoad() {
        mDialog.show()
        // isRefresh is still true here, so this first page replaces the list.
        mCaptionsPresenter.requestCaptions(0)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_captions
    }

}
