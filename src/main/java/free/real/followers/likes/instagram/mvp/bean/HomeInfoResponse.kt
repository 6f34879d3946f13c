package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * The Instagram profile read from the page HTML, with the app user of that account.
 */
data class HomeInfoResponse(
    @SerializedName("account_id")
    val accountId: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("profile_pic_url_hd")
    val profilePicUrlHd: String,
    @SerializedName("followed_by")
    val followedBy: String,
    @SerializedName("follow")
    val follow: String,
    @SerializedName("user_info")
    val userInfo: UserInfo
)
