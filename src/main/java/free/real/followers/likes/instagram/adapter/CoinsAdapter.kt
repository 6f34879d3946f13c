package free.real.followers.likes.instagram.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.Coin

/**
 * Coin packages: the coins and, on the buy button, the money they cost.
 */
class CoinsAdapter(context: Context?, datas: MutableList<Coin>) :
    BaseQuickAdapter<Coin, BaseViewHolder>(R.layout.item_coins, datas) {

    override fun convert(helper: BaseViewHolder, item: Coin) {
        helper.setText(R.id.tv_item_coins_score, item.score.toString())
        helper.setText(R.id.bt_item_coins_buy, item.money)
        helper.addOnClickListener(R.id.bt_item_coins_buy)
    }
}
