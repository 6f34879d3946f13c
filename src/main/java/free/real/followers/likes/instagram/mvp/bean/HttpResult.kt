package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * Every server reply: errCode 0 means data holds the AES text of the answer, otherwise message says why.
 */
data class HttpResult(
    @SerializedName("err_code")
    val errCode: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val data: String?
)
