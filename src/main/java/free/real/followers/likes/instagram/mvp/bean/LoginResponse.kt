package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * The device user of tags mode; userIntegral is the coin balance, changed as coins move.
 */
data class LoginResponse(
    @SerializedName("open_id")
    val openId: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("user_integral")
    var userIntegral: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("user_name")
    val userName: String
)
