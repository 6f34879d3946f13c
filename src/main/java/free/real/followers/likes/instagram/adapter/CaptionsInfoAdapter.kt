package free.real.followers.likes.instagram.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.CaptionsInfoResponse

/**
 * The captions of a category: the text, its price in coins, copy and share buttons.
 */
class CaptionsInfoAdapter(context: Context?, datas: MutableList<CaptionsInfoResponse>) :
    BaseQuickAdapter<CaptionsInfoResponse, BaseViewHolder>(R.layout.item_captions_info, datas) {

    override fun convert(helper: BaseViewHolder, item: CaptionsInfoResponse) {
        helper.setText(R.id.tv_item_captions_info, item.content)
        helper.setText(R.id.tv_item_captions_info_coin, item.coin.toString())
        helper.addOnClickListener(R.id.bt_item_captions_info_copy)
        helper.addOnClickListener(R.id.bt_item_captions_info_share)
    }
}
