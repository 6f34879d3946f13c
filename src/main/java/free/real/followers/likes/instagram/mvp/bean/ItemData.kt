package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * One day of the follower history: the count on that date.
 */
data class ItemData(
    @SerializedName("followed_by")
    val followedBy: String,
    @SerializedName("date")
    val date: String
)
