package free.real.followers.likes.instagram.utils

import free.real.followers.likes.instagram.app.App

object DisplayManager {

    /**
     * dp to pixels at the screen's density, rounded.
     */
    fun dip2px(dpValue: Float): Int {
        val scale = App.context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
