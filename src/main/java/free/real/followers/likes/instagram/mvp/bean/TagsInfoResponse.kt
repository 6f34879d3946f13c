package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * A hashtag set of a category: its tags, price in coins and whether the user bought it.
 */
data class TagsInfoResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("tags")
    val tags: String,
    @SerializedName("coin")
    val coin: Int,
    @SerializedName("buy_status")
    val buyStatus: Int
)
