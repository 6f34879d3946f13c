package free.real.followers.likes.instagram.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.TagsRecordResponse

/**
 * The hashtag sets the user copied, with when.
 */
class TagsRecordAdapter(context: Context?, datas: MutableList<TagsRecordResponse>) :
    BaseQuickAdapter<TagsRecordResponse, BaseViewHolder>(R.layout.item_tags_record, datas) {

    override fun convert(helper: BaseViewHolder, item: TagsRecordResponse) {
        helper.setText(R.id.tv_item_tags_record, item.tags)
        helper.setText(R.id.tv_item_tags_record_time, item.createdAt)
    }
}
