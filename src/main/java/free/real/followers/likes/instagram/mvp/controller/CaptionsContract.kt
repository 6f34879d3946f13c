package free.real.followers.likes.instagram.mvp.controller

/**
 * Caption categories (CaptionsFragment).
 */
interface CaptionsContract {

    interface View : CommonContract.View {
        fun setCaptions(content: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestCaptions(num: Int)
    }
}
