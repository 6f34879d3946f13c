package free.real.followers.likes.instagram.mvp.controller

/**
 * Device login (MainActivity).
 */
interface MainContract {

    interface View : CommonContract.View {
        fun loginResult(content: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestLogin(imei: String)
    }
}
