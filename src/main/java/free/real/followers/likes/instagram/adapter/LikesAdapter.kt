package free.real.followers.likes.instagram.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.LikesResponse

/**
 * The user's posts, each shown by its first thumbnail.
 */
class LikesAdapter(context: Context?, datas: MutableList<LikesResponse>) :
    BaseQuickAdapter<LikesResponse, BaseViewHolder>(R.layout.item_likes, datas) {

    override fun convert(helper: BaseViewHolder, item: LikesResponse) {
        Glide.with(mContext)
            .load(item.node.thumbnailResources.firstOrNull()?.src)
            .into(helper.getView<ImageView>(R.id.iv_item_likes))
        helper.addOnClickListener(R.id.ll_likes)
    }
}
