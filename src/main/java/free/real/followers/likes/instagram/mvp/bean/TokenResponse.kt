package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * An upload token and the url under which uploads are served back.
 */
data class TokenResponse(
    @SerializedName("token")
    val token: String,
    @SerializedName("url")
    val url: String
)
