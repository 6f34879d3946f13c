package free.real.followers.likes.instagram.mvp.controller

/**
 * Pay order and coin order logs (PayOrderFragment).
 */
interface PayOrderContract {

    interface View : CommonContract.View {
        fun setData(mCoins: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestLog(userId: String, url: String)
    }
}
