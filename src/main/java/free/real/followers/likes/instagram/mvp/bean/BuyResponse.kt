/*
 * Maps one purchase record from JSON through Gson, with each snake_case key bound to a camelCase
 * property by @SerializedName. Only integral and num are parsed as Int, and every other field is
 * kept as a String.
 */
package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

data class BuyResponse(
    @SerializedName("account")
    val account: String,
    @SerializedName("account_id")
    val accountId: String,
    @SerializedName("business_type")
    val businessType: String,
    @SerializedName("channel")
    val channel: String,
    @SerializedName("integral")
    val integral: Int,
    @SerializedName("ip")
    val ip: String,
    @SerializedName("num")
    val num: Int,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("type_id")
    val typeId: String,
    @SerializedName("user_id")
    val userId: String
)
