package free.real.followers.likes.instagram.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.CaptionsResponse

/**
 * Caption categories, two a row: row p shows data[2p] on the left and data[2p+1] on the right
 * (hidden when absent), as CaptionsFragment reads them back.
 */
class CaptionsAdapter(context: Context?, datas: MutableList<CaptionsResponse>) :
    BaseQuickAdapter<CaptionsResponse, BaseViewHolder>(R.layout.item_captions, datas) {

    /**
     * Half the categories, rounded up.
     */
    override fun getDataCount(): Int = (data.size + 1) / 2

    override fun convert(helper: BaseViewHolder, item: CaptionsResponse?) {
        val row = helper.rowPosition
        bind(helper, data[row * 2], R.id.iv_item_captions_left, R.id.tv_item_captions_left)
        val right = data.getOrNull(row * 2 + 1)
        helper.setVisible(R.id.iv_item_captions_right, right != null)
        helper.setVisible(R.id.tv_item_captions_right, right != null)
        right?.let { bind(helper, it, R.id.iv_item_captions_right, R.id.tv_item_captions_right) }
    }

    private fun bind(helper: BaseViewHolder, item: CaptionsResponse, iconId: Int, nameId: Int) {
        helper.setText(nameId, item.name)
        Glide.with(mContext).load(item.iconUrl).into(helper.getView<ImageView>(iconId))
        helper.addOnClickListener(iconId)
        helper.addOnClickListener(nameId)
    }
}
