package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * One post of the user's page.
 */
data class LikesResponse(
    @SerializedName("node")
    val node: Node
)

data class Node(
    @SerializedName("shortcode")
    val shortcode: String,
    @SerializedName("thumbnail_resources")
    val thumbnailResources: List<ThumbnailResource>
)
