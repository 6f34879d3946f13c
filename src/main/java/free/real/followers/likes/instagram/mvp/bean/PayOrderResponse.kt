package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * A coin order of the Pay Order log.
 */
data class PayOrderResponse(
    @SerializedName("order_str")
    val orderStr: String,
    @SerializedName("score")
    val score: Int,
    @SerializedName("money")
    val money: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("created_at")
    val createdAt: String
)
