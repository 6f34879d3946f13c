/*
 * Shows a two-column grid of tags that pages 12 at a time, with pull-to-refresh and scroll-to-end
 * loading. Every request goes through TagsPresenter, and results come back as a JSON string to
 * setTags. The shared isRefresh flag is set before each request and decides whether the page
 * replaces or extends the list, and whether the swipe spinner shows. Taps on the header or on an
 * item's children stack a detail fragment on top of this one. initView must attach the presenter
 * and bind the views before any listener or presenter callback runs.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.TagsAdapter
import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.loge
import free.real.followers.likes.instagram.ext.showSnackMsg
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.TagsResponse
import free.real.followers.likes.instagram.mvp.controller.TagsContract
import free.real.followers.likes.instagram.mvp.presenter.TagsPresenter
import free.real.followers.likes.instagram.utils.NetWorkUtil
import free.real.followers.likes.instagram.widget.MGridLayoutManager
import free.real.followers.likes.instagram.widget.RecyclerGridItemDecoration
import org.jetbrains.anko.sdk27.coroutines.onClick

class TagsFragment : BaseFragment(), TagsContract.View {
    companion object {
        fun getInstance(): TagsFragment {
            return TagsFragment()
        }
    }

    /**
     * The same list instance is handed to the adapter, so the adapter and this field hold one
     * backing list.
     */
    private val datas: MutableList<TagsResponse> = mutableListOf()

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
    }

    private val tagsAdapter by lazy {
        TagsAdapter(activity, datas)
    }

    private val mPresenter by lazy {
        TagsPresenter()
    }

    /**
     * Starts true, so the first page from lazyLoad replaces the empty list rather than appending
     * to it.
     */
    private var isRefresh = true

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Stops a scroll to the end from firing a second request while page 0 reloads; hideLoading
        // turns it back on.
        tagsAdapter.setEnableLoadMore(false)
        mPresenter.requestTags(0)
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Clears the swipe spinner so that only the adapter's load-more footer signals progress.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swl_tag).isRefreshing = false
        // next page index, 12 items per page
        val page = tagsAdapter.data.size / 12
        // With 24 rows loaded this asks for page 2; after a short final page, loadMoreEnd keeps
        // this from running again.
        mPresenter.requestTags(page)
    }

    private val gridLayoutManager: GridLayoutManager by lazy {
        MGridLayoutManager(activity, 2)
    }


    /**
     * Opens TagsRecordFragment when item is true and TagsInfoFragment otherwise, giving it
     * type_id, on top of this fragment with a fade; Back pops it.
     */
    private fun jumpInfoFragment(type_id: String, item: Boolean = true) {
        val fm = fragmentManager
        val fragment: Fragment = if (item) TagsRecordFragment() else TagsInfoFragment()
        if (item) {
            (fragment as TagsRecordFragment).typeId = type_id
        } else {
            (fragment as TagsInfoFragment).typeId = type_id
        }
        // When the fragment is detached, fragmentManager is null and the tap does nothing.
        if (fm != null) {
            fm.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .add(R.id.me_container, fragment)
                    .addToBackStack(null)
                    .commit()
            loge("----fragment" + fm.backStackEntryCount)
        }


    }

    override fun setTags(content: String) {
        // Gson throws on text that is not a JSON array of TagsResponse.
        val tags = Gson().fromJson(content, Array<TagsResponse>::class.java).toMutableList()
        tags.let {
            tagsAdapter.apply {
                if (isRefresh) {
                    replaceData(it)
                } else {
                    addData(it)
                }
                // Resets the adapter's load-more state so the next scroll to the end can request
                // another page, unless this page, shorter than 12, was the last.
                if (it.size < 12) loadMoreEnd() else loadMoreComplete()
            }
        }
    }

    private val recyclerViewItemDecoration by lazy {
        // Null when the fragment has no activity; the grid is then set up without spacing.
        activity?.let { RecyclerGridItemDecoration(it) }
    }


    override fun showLoading() {
        // Only a refresh uses the swipe spinner; a next-page load shows the adapter footer
        // instead.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swl_tag).isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // Also closes the dialog that lazyLoad opened for the first load.
        mDialog.dismiss()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swl_tag)?.isRefreshing = false
        if (isRefresh) {
            tagsAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // Marks the footer as failed so the user can retry loading that page.
        tagsAdapter.loadMoreFail()
    }

    override fun initView() {
        mPresenter.attachView(this)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swl_tag).apply {
            isRefreshing = false
            setOnRefreshListener(onRefreshListener)
        }

        view!!.findViewById<RecyclerView>(R.id.rv_tag).apply {
            adapter = tagsAdapter
            layoutManager = gridLayoutManager
            itemAnimator = DefaultItemAnimator()
            recyclerViewItemDecoration?.let {
                addItemDecoration(it)
            }
        }

        tagsAdapter.apply {
            bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_tag))
            setOnLoadMoreListener(onRequestLoadMoreListener, view!!.findViewById<RecyclerView>(R.id.rv_tag))
            onItemClickListener = this@TagsFragment.onItemClickListener
            onItemChildClickListener = this@TagsFragment.onItemChildClickListener
            // Tapping the header opens TagsRecordFragment with an empty id.
            addHeaderView(
                    layoutInflater.inflate(R.layout.item_tags_top, null).apply {
                        onClick {
                            jumpInfoFragment("")
                        }
                    }
            )
        }

    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
        if (tagsAdapter.data.size != 0) {
            // Both child views open TagsInfoFragment for the tapped row's id, but only when a
            // network is available; otherwise a snackbar appears.
            when (view.id) {
                R.id.iv_tags -> {
                    if (!NetWorkUtil.isNetworkAvailable(App.context)) {
                        showSnackMsg(resources.getString(R.string.no_network))
                    } else {
                        jumpInfoFragment(tagsAdapter.data[i].id,false)
                    }
                }
                R.id.rl_user -> {
                    if (!NetWorkUtil.isNetworkAvailable(App.context)) {
                        showSnackMsg(resources.getString(R.string.no_network))
                    } else {
                        jumpInfoFragment(tagsAdapter.data[i].id,false)
                    }
                }
            }
        }
    }

    override fun lazyLoad() {
        mDialog.show()
        // Runs when the fragment is first loaded and asks for page 0 behind the dialog.
        mPresenter.requestTags(0)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_tags
    }

    /**
     * The banner list is ignored by this screen.
     */
    override fun setBanner(banners: MutableList<String>) {

    }

}
