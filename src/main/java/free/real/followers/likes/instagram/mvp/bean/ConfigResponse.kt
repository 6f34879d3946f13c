package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * One configuration value: keys is its name.
 */
data class ConfigResponse(
    @SerializedName("keys")
    val keys: String,
    @SerializedName("values")
    val values: String
)
