/*
 * Maps one caption record from JSON through Gson. buyStatus and coin are Int, and id, typeId and
 * createdAt stay Strings as sent.
 */
package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

data class CaptionsInfoResponse(
    @SerializedName("buy_status")
    val buyStatus: Int,
    @SerializedName("coin")
    val coin: Int,
    @SerializedName("content")
    val content: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("type_id")
    val typeId: String
)
