package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * One tag found in a picture, with how sure the tagger is.
 */
data class Tags(
    @SerializedName("confidence")
    val confidence: Double,
    @SerializedName("tag")
    val tag: Tag?
)

data class Tag(
    @SerializedName("en")
    val en: String
)
