package free.real.followers.likes.instagram.mvp.controller

/**
 * Free coins: rating, sign in and share rewards (FreeCoinsFragment).
 */
interface FreeCoinsContract {

    interface View : CommonContract.View {
        fun setCopyMess(mess: String)

        fun setCoinsShare(mess: String)

        fun setSignInMess(mess: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestCopy(openId: String)

        fun requestSignIn(user_id: String, openId: String)

        fun requestCoinsShare(openId: String)
    }
}
