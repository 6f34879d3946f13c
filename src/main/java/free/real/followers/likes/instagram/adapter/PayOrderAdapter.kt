package free.real.followers.likes.instagram.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.PayOrderResponse

/**
 * The Pay Order log: coins bought, money, state of the order and when.
 */
class PayOrderAdapter(context: Context?, datas: MutableList<PayOrderResponse>) :
    BaseQuickAdapter<PayOrderResponse, BaseViewHolder>(R.layout.item_pay_order, datas) {

    override fun convert(helper: BaseViewHolder, item: PayOrderResponse) {
        helper.setText(R.id.tv_item_pay_score, item.score.toString())
        helper.setText(R.id.tv_item_pay_money, item.money)
        helper.setText(R.id.tv_item_pay_status, item.status)
        helper.setText(R.id.tv_item_pay_time, item.createdAt)
    }
}
