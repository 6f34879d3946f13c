package free.real.followers.likes.instagram.mvp.controller

/**
 * The user's posts read from the kept page HTML (LikesFragment).
 */
interface LikesContract {

    interface View : CommonContract.View {
        fun setData(content: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestLikes(htmlContent: String)
    }
}
