/*
 * Shows a three-column grid of liked posts and opens a detail screen when one is tapped. lazyLoad
 * passes SingleInfo's htmlContent to LikesPresenter and shows mDialog. The presenter answers
 * through setData with a JSON array that Gson turns into LikesResponse items. isRefresh decides
 * whether those items replace the grid's list or are appended to it. initView attaches this
 * fragment to the presenter and wires the adapter, layout manager, decoration and click listener.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.LikesAdapter
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.loge
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.LikesResponse
import free.real.followers.likes.instagram.mvp.controller.LikesContract
import free.real.followers.likes.instagram.mvp.presenter.LikesPresenter
import free.real.followers.likes.instagram.widget.RecyclerGridThreeItemDecoration
import free.real.followers.likes.instagram.widget.SingleInfo

class LikesFragment : BaseFragment(), LikesContract.View {
    /**
     * Each element of the JSON array becomes one LikesResponse. A refresh replaces the adapter's
     * whole list, while any other call appends the page. loadMoreComplete then ends the adapter's
     * load-more state in both cases.
     */
    override fun setData(content: String) {
        val responseArray = Gson().fromJson<Array<LikesResponse>>(
            content,
            Array<LikesResponse>::class.java
        )
        responseArray.toMutableList().let {
            if (isRefresh) {
                mLikesAdapter.replaceData(it)
            } else {
                mLikesAdapter.addData(it)
            }
            mLikesAdapter.loadMoreComplete()
        }
    }

    private val mLikesPresenter by lazy { LikesPresenter() }
    /**
     * With 3 spans, for example 7 items fill rows of 3, 3 and 1.
     */
    private val mGridLayoutManager by lazy { GridLayoutManager(this@LikesFragment.context, 3) }
    private val recyclerGridItemDecoration by lazy {
        // This is null when the fragment has no activity, and initView then adds no decoration.
        activity?.let { RecyclerGridThreeItemDecoration(it) }
    }

    override fun showLoading() {

    }

    /**
     * Dismisses the dialog that lazyLoad shows.
     */
    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    companion object {
        fun getInstance(): LikesFragment {
            return LikesFragment()
        }
    }

    private var isRefresh: Boolean = true
    private val datas = ArrayList<LikesResponse>()
    /**
     * datas is the list the adapter starts from.
     */
    private val mLikesAdapter by lazy { LikesAdapter(context, datas) }

    override fun initView() {
        mLikesPresenter.attachView(this)
        val rvLikes = view!!.findViewById<RecyclerView>(R.id.rv_likes)
        rvLikes.apply {
            adapter = mLikesAdapter
            layoutManager = mGridLayoutManager
        }
        rvLikes.itemAnimator = DefaultItemAnimator()
        recyclerGridItemDecoration?.let { rvLikes.addItemDecoration(it) }
        mLikesAdapter.setOnItemChildClickListener(onItemChildClickListener)

    }

    /**
     * Only taps on a view with id ll_likes act. position indexes the adapter's current data, and
     * that item's first thumbnail src is sent as the image url.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        val likesAdapter = adapter as LikesAdapter
        when (view.id) {
            R.id.ll_likes -> {
                jumpFragment(
                    likesAdapter.data[position].node.shortcode,
                    likesAdapter.data[position]
                        .node.thumbnailResources[0].src
                )
            }
        }
    }

    /**
     * Adds LikesInfoFragment over me_container with "url" and "short_code" arguments. Because it
     * goes on the back stack, Back removes it and returns here. Nothing opens when fragmentManager
     * is null.
     */
    private fun jumpFragment(shortCode: String, url: String?) {
        val fragMgr = fragmentManager
        val fragmentLikesInfo = LikesInfoFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putString("short_code", shortCode)
        fragmentLikesInfo.arguments = bundle
        fragMgr?.let {
            it.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.me_container, fragmentLikesInfo)
                .addToBackStack(null)
                .commit()
            loge("----fragment${it.backStackEntryCount}")
        }
    }

    override fun lazyLoad() {
        SingleInfo.instance.htmlContent.let {
            mLikesPresenter.requestLikes(it)
            mDialog.show()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_likes
    }


}
