package free.real.followers.likes.instagram.mvp.bean

import com.google.gson.annotations.SerializedName

/**
 * The business reply: followers, likes and coins packages.
 */
data class FLCResponseData(
    @SerializedName("ins")
    val ins: Ins?
)
