/*
 * Shows a list of tag entries from TagsInfoPresenter under a header that displays the logged-in
 * user's coin balance. initView makes this fragment the presenter's view and binds the adapter and
 * header to the RecyclerView. lazyLoad then requests entries for typeId and the user id, and the
 * result comes back through setTagsInfo. A share tap hands a row's tags to the system chooser. A
 * copy tap asks the presenter for the text, which returns through setCopyContent and goes onto the
 * clipboard. No request is made while SingleInfo holds no login response.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.TagsInfoAdapter
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.TagsInfoResponse
import free.real.followers.likes.instagram.mvp.controller.TagsInfoContract
import free.real.followers.likes.instagram.mvp.presenter.TagsInfoPresenter
import free.real.followers.likes.instagram.widget.SingleInfo

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

class TagsInfoFragment : BaseFragment(), TagsInfoContract.View {

    private val mTagsInfoPresent by lazy { TagsInfoPresenter() }
    /**
     * Read only by lazyLoad, so it must be set before that runs; otherwise the empty default is
     * sent to requestTags.
     */
    var typeId = ""
    override fun attachLayoutRes(): Int = R.layout.fragment_tags_info

    override fun setCopyContent(copyContent: String) {
        onClickCopy(copyContent)
    }

    override fun setTagsInfo(content: String) {
        // The content must be a top-level JSON array, for example two objects give two rows;
        // replaceData swaps out the previous rows instead of appending.
        val datas = Gson().fromJson(content, Array<TagsInfoResponse>::class.java).toMutableList()
        mTagsInfoAdapter.apply {
            replaceData(datas)
            loadMoreComplete()
        }
        // The coin TextView lives in the header inflated in initView, so this lookup works only
        // after initView has run.
        SingleInfo.instance.loginInfoResponse?.let {
            view!!.findViewById<TextView>(R.id.tv_item_tags_info_top_coins)
                .text = it.userIntegral
        }
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun initView() {
        mTagsInfoPresent.attachView(this)
        view!!.findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener {
                fragmentManager?.popBackStack()
            }
        view!!.findViewById<RecyclerView>(R.id.rv_tags_info).apply {
            adapter = mTagsInfoAdapter
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            recyclerListItemDecoration?.run {
                addItemDecoration(this)
            }

        }
        // Binds to the same RecyclerView configured just above and hooks up the child-click
        // listener declared below.
        mTagsInfoAdapter.apply {
            bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_tags_info))
            onItemChildClickListener = this@TagsInfoFragment.onItemChildClickListener

            addHeaderView(layoutInflater.inflate(R.layout.item_tags_info_top, null))
        }

    }

    /**
     * Without a login response the dialog is never shown and nothing is requested.
     */
    override fun lazyLoad() {
        SingleInfo.instance.loginInfoResponse?.let {
            mDialog.show()
            mTagsInfoPresent.requestTags(0, typeId, it.userId)
        }
    }

    private val datas = mutableListOf<TagsInfoResponse>()
    private val mTagsInfoAdapter by lazy { TagsInfoAdapter(context, datas) }

    /**
     * Both branches need a row at index i, so an empty list ends the handler first.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, i ->
        if (mTagsInfoAdapter.data.size == 0)
            return@OnItemChildClickListener
        when (view.id) {
            R.id.iv_item_tags_info_share -> {
                val tagsInfoResponse = mTagsInfoAdapter.data[i]
                shareContent(tagsInfoResponse.tags)
            }
            R.id.iv_item_tags_info_copy -> {
                SingleInfo.instance.loginInfoResponse?.let {
                    // The dialog stays up until hideLoading is called.
                    mDialog.show()
                    val tagsInfoResponse = mTagsInfoAdapter.data[i]
                    // Sends openId, the fixed value "1" and the row's id; the returned text
                    // arrives through setCopyContent.
                    mTagsInfoPresent.requestCopyContent(it.openId, "1", tagsInfoResponse.id)
                }
            }
        }
    }


    private fun shareContent(content: String) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, content)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, "Share"))
    }

    fun onClickCopy(content:String) {
        (context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.apply {
            text = content
        }
        showToast(getString(R.string.copy_that))
    }

    /**
     * Empty because the dialog is shown directly in lazyLoad and in the copy click.
     */
    override fun showLoading() {}
}
