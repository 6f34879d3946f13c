package free.real.followers.likes.instagram.mvp.controller

/**
 * The profile read from the kept page HTML (HomeFragment).
 */
interface HomeContract {

    interface View : CommonContract.View {
        fun setData(content: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestHome(htmlContent: String)
    }
}
