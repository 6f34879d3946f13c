package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * A followers package: num followers for score coins.
 */
data class Follower(
    @SerializedName("id")
    val id: Int,
    @SerializedName("num")
    val num: String,
    @SerializedName("score")
    val score: String
)
