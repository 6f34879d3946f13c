package free.real.followers.likes.instagram.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.TagsResponse

/**
 * Hashtag categories: icon and name; the icon or the whole row opens the category.
 */
class TagsAdapter(context: Context?, datas: MutableList<TagsResponse>) :
    BaseQuickAdapter<TagsResponse, BaseViewHolder>(R.layout.item_tags, datas) {

    override fun convert(helper: BaseViewHolder, item: TagsResponse) {
        helper.setText(R.id.tv_tags, item.name)
        Glide.with(mContext).load(item.iconUrl).into(helper.getView<ImageView>(R.id.iv_tags))
        helper.addOnClickListener(R.id.iv_tags)
        helper.addOnClickListener(R.id.rl_user)
    }
}
