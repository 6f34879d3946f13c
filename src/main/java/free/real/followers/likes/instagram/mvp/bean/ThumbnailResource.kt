package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * One size of a post's picture.
 */
data class ThumbnailResource(
    @SerializedName("src")
    val src: String
)
