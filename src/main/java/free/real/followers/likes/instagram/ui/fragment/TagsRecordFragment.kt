/*
 * Shows a list of tag records from TagsRecordPresenter, using the same layout as the tags info
 * screen with an empty header on top. setData stores typeId, and initView makes this fragment the
 * presenter's view and binds the adapter. lazyLoad shows the dialog and requests records for
 * typeId and the logged-in user id. The result arrives through setTagsRecord and replaces the
 * whole list.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.TagsRecordAdapter
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.TagsRecordResponse
import free.real.followers.likes.instagram.mvp.controller.TagsRecordContract
import free.real.followers.likes.instagram.mvp.presenter.TagsRecordPresenter
import free.real.followers.likes.instagram.widget.SingleInfo

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

class TagsRecordFragment : BaseFragment(), TagsRecordContract.View {

    private val mTagsRecordPresent by lazy { TagsRecordPresenter() }
    var typeId = ""
    /**
     * Must be called before lazyLoad, the only reader of typeId.
     */
    fun setData(typeId:String) {
        this.typeId =  typeId
    }
    /**
     * Shares fragment_tags_info, which is where the iv_back and rv_tags_info ids used in initView
     * come from.
     */
    override fun attachLayoutRes(): Int = R.layout.fragment_tags_info


    override fun setTagsRecord(content: String) {
        // Parses a top-level JSON array; replaceData discards earlier rows.
        val datas = Gson().fromJson(content, Array<TagsRecordResponse>::class.java).toMutableList()
        mTagsRecordAdapter.run {
            replaceData(datas)
            loadMoreComplete()
        }
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun initView() {
        mTagsRecordPresent.attachView(this)
        view!!.findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener {
                fragmentManager?.popBackStack()
            }
        view!!.findViewById<RecyclerView>(R.id.rv_tags_info).apply {
            adapter = mTagsRecordAdapter
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            recyclerListItemDecoration?.run {
                addItemDecoration(this)
            }
        }

        mTagsRecordAdapter.apply {
            bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_tags_info))
            // Unlike TagsInfoFragment, no child-click listener is set on the adapter here.
            addHeaderView(layoutInflater.inflate(R.layout.item_empty_top, null))
        }
    }

    override fun lazyLoad() {
        mDialog.show()

        // This has no login check: a null loginInfoResponse makes the !! throw
        // NullPointerException after the dialog is already shown.
        mTagsRecordPresent.requestTags(0, typeId, SingleInfo.instance.loginInfoResponse?.userId!!)
    }

    private val datas = mutableListOf<TagsRecordResponse>()
    private val mTagsRecordAdapter by lazy { TagsRecordAdapter(context, datas) }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, i ->
        if (mTagsRecordAdapter.data.size == 0)
            return@OnItemChildClickListener
        when (view.id) {

        }
    }

    /**
     * Empty because lazyLoad shows the dialog itself.
     */
    override fun showLoading() {}
}
