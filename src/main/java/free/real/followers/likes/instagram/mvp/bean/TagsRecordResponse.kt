package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * A hashtag set the user copied.
 */
data class TagsRecordResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("tags")
    val tags: String,
    @SerializedName("created_at")
    val createdAt: String
)
