package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * The app user behind the Instagram account of launcher mode; userIntegral is the coin balance.
 */
data class UserInfo(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("open_id")
    val openId: String,
    @SerializedName("user_integral")
    var userIntegral: String
)
