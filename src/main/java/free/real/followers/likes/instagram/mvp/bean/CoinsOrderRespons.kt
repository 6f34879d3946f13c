package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * A coin movement of the Coin Order log: integral is the change, remark what caused it.
 */
data class CoinsOrderRespons(
    @SerializedName("integral")
    val integral: Int,
    @SerializedName("remark")
    val remark: String,
    @SerializedName("created_at")
    val createdAt: String
)
