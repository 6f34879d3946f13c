package free.real.followers.likes.instagram.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.TagsInfoResponse

/**
 * The hashtag sets of a category: the tags, their price in coins, share and copy.
 */
class TagsInfoAdapter(context: Context?, datas: MutableList<TagsInfoResponse>) :
    BaseQuickAdapter<TagsInfoResponse, BaseViewHolder>(R.layout.item_tags_info, datas) {

    override fun convert(helper: BaseViewHolder, item: TagsInfoResponse) {
        helper.setText(R.id.tv_item_tags_info, item.tags)
        helper.setText(R.id.tv_item_tags_info_coin, item.coin.toString())
        helper.addOnClickListener(R.id.iv_item_tags_info_share)
        helper.addOnClickListener(R.id.iv_item_tags_info_copy)
    }
}
