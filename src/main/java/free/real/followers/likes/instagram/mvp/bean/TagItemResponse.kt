package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * The tagging reply for one picture.
 */
data class TagItemResponse(
    @SerializedName("result")
    val result: TagResult?
)

data class TagResult(
    @SerializedName("tags")
    val tags: List<Tags>
)
