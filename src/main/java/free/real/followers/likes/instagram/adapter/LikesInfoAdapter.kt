package free.real.followers.likes.instagram.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.Like

/**
 * Likes packages: how many likes and, on the buy button, their price in coins.
 */
class LikesInfoAdapter(context: Context?, datas: MutableList<Like>) :
    BaseQuickAdapter<Like, BaseViewHolder>(R.layout.item_likes_info, datas) {

    override fun convert(helper: BaseViewHolder, item: Like) {
        helper.setText(R.id.tv_item_likes_num, item.num.toString())
        helper.setText(R.id.bt_item_likes_buy, item.score.toString())
        helper.addOnClickListener(R.id.bt_item_likes_buy)
    }
}
