package free.real.followers.likes.instagram.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.CoinsOrderRespons

/**
 * The Coin Order log: what moved the coins, by how much, and when.
 */
class CoinsOrderAdapter(context: Context?, datas: MutableList<CoinsOrderRespons>) :
    BaseQuickAdapter<CoinsOrderRespons, BaseViewHolder>(R.layout.item_coins_order, datas) {

    override fun convert(helper: BaseViewHolder, item: CoinsOrderRespons) {
        helper.setText(R.id.tv_item_order_remark, item.remark)
        helper.setText(R.id.tv_item_order_integral, item.integral.toString())
        helper.setText(R.id.tv_item_order_time, item.createdAt)
    }
}
