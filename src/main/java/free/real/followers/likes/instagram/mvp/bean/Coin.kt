/*
 * Maps a coin entry from JSON through Gson, where id and score are Int but money stays a String.
 */
package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

data class Coin(
    @SerializedName("app_product_id")
    val appProductId: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("money")
    val money: String,
    @SerializedName("score")
    val score: Int
)
