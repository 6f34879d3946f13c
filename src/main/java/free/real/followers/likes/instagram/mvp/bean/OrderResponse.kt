package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * A pending coin order: orderStr names it in the purchase.
 */
data class OrderResponse(
    @SerializedName("order_str")
    val orderStr: String
)
