package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * The packages on sale: coins for money, followers and likes for coins.
 */
data class Ins(
    @SerializedName("coins")
    val coins: List<Coin>,
    @SerializedName("followers")
    val followers: List<Follower>,
    @SerializedName("likes")
    val likes: List<Like>
)
