package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * Maps one JSON entry with an icon URL, id, name and sort value, where sort arrives as a String.
 */
data class CaptionsResponse(
    @SerializedName("icon_url")
    val iconUrl: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("sort")
    val sort: String
)
