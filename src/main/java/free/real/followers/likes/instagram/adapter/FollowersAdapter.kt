package free.real.followers.likes.instagram.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.Follower

/**
 * Followers packages: how many followers and, on the buy button, their price in coins.
 */
class FollowersAdapter(context: Context?, datas: MutableList<Follower>) :
    BaseQuickAdapter<Follower, BaseViewHolder>(R.layout.item_followers, datas) {

    override fun convert(helper: BaseViewHolder, item: Follower) {
        helper.setText(R.id.tv_item_followers_num, item.num)
        helper.setText(R.id.bt_item_followers_buy, item.score)
        helper.addOnClickListener(R.id.bt_item_followers_buy)
    }
}
