/*
 * Shows the captions of one category, with a button on each item to copy it through the server and
 * one to share it through the system chooser. initView attaches the presenter, turns off
 * pull-to-refresh and adds a hidden header. lazyLoad then requests page 0 for the type_id argument
 * and the logged-in user, and setTagsInfo replaces the list with the parsed JSON array. A copy tap
 * sends the user's openId and the caption id to the presenter, and setCopyContent puts the
 * returned text on the clipboard. The back button pops the entry that CaptionsFragment pushed.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.CaptionsInfoAdapter
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.CaptionsInfoResponse
import free.real.followers.likes.instagram.mvp.controller.CaptionsInfoContract
import free.real.followers.likes.instagram.mvp.presenter.CaptionsInfoPresenter
import free.real.followers.likes.instagram.widget.SingleInfo
import kotlinx.android.synthetic.main.fragment_tags_info.view.*

/**
 * @func 标签详情界面
 */

class CaptionsInfoFragment : BaseFragment(), CaptionsInfoContract.View {

    // 列表数据源
    private val datas: MutableList<CaptionsInfoResponse> = mutableListOf()

    // Lazy, so context is read on first use in initView.
    private val mCaptionsInfoAdapter: CaptionsInfoAdapter by lazy {
        CaptionsInfoAdapter(context, datas)
    }

    private val mCaptionsInfoPresent: CaptionsInfoPresenter by lazy {
        CaptionsInfoPresenter()
    }

    /**
     * 点击事件监听器
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        if (mCaptionsInfoAdapter.data.size == 0) {
            return@OnItemChildClickListener
        }
        when (view.id) {

            R.id.bt_item_captions_info_copy -> {
                // The copy tap does nothing when no login response is stored; otherwise the dialog
                // opened here is closed by hideLoading.
                SingleInfo.instance.loginInfoResponse?.let {
                    mDialog.show()
                    mCaptionsInfoPresent.requestCopyContent(
                        it.openId,
                        "1",
                        mCaptionsInfoAdapter.data[position].id
                    )
                }
            }

            R.id.bt_item_captions_info_share -> {
                // Sharing uses the item's own content and makes no request.
                shareContent(mCaptionsInfoAdapter.data[position].content)
            }
        }
    }


    override fun setCopyContent(copyContent: String) {
        // The clipboard gets the text returned by the presenter, which need not match the item's
        // content shown in the list.
        onClickCopy(copyContent)
    }


    /**
     * 获取所有标签详情
     */
    override fun setTagsInfo(content: String) {
        // content must be a JSON array; each element becomes one CaptionsInfoResponse.
        val captionsInfos: MutableList<CaptionsInfoResponse> = Gson().fromJson(
                content, Array<CaptionsInfoResponse>::class.java).toMutableList()
        mCaptionsInfoAdapter.apply {
            replaceData(captionsInfos)
            // Only page 0 is ever requested, so this just resets the footer; nothing appends
            // further pages.
            loadMoreComplete()
        }
    }

    // Left empty because progress is shown by mDialog, opened in lazyLoad and in the copy handler.
    override fun showLoading() {
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun initView() {
        mCaptionsInfoPresent.attachView(this)

        // 下拉管理器
        view!!.srl_tags_info.isEnabled = false

        view!!.iv_back.setOnClickListener {
            // Pops the transaction added by CaptionsFragment.jumpInfoFragment, which removes this
            // fragment.
            fragmentManager?.popBackStack()
        }

        // recyclerView 管理
        view!!.rv_tags_info.apply {
            adapter = mCaptionsInfoAdapter
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            recyclerListItemDecoration?.let { addItemDecoration(it) }
        }

        mCaptionsInfoAdapter.apply {
            bindToRecyclerView(this@CaptionsInfoFragment.view!!.rv_tags_info)
            onItemChildClickListener = this@CaptionsInfoFragment.onItemChildClickListener
            val headerView = layoutInflater.inflate(R.layout.item_tags_info_top, null)
            // INVISIBLE keeps the header's space in the layout but hides its content.
            headerView.visibility = View.INVISIBLE
            addHeaderView(headerView)
        }

    }

    override fun lazyLoad() {
        // Loads only when arguments were set; type_id comes from
        // CaptionsFragment.jumpInfoFragment.
        arguments?.let {
            mDialog.show()
            mCaptionsInfoPresent.requestTags(
                0,
                it.getString("type_id"),
                SingleInfo.instance.loginInfoResponse?.userId!!
            )
        }
    }

    /**
     * 分享内容
     */
    private fun shareContent(content: String?) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content)
        }
        // The chooser lets the user pick the app that receives the plain-text intent.
        startActivity(Intent.createChooser(shareIntent, "Share"))

    }

    /**
     * copy text
     */
    fun onClickCopy(content: String) {
        // With a null context or service, nothing is written to the clipboard, yet the toast below
        // still shows.
        val mClipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        mClipboardManager?.text = content
        showToast(getString(R.string.copy_that))
    }


    override fun attachLayoutRes(): Int {
        // This layout supplies srl_tags_info, iv_back and rv_tags_info, which initView uses.
        return R.layout.fragment_tags_info
    }

}
