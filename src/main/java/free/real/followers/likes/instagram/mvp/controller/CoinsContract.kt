package free.real.followers.likes.instagram.mvp.controller

/**
 * Coin packages, billing key, orders and paid purchases (CoinsFragment).
 */
interface CoinsContract {

    interface View : CommonContract.View {
        fun key(key: String)

        fun setOrderMess(mess: String)

        fun orderInfo(mess: String)

        fun setData(mCoins: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun getKey()

        fun buyCoins(purchase: String, signature: String)

        fun requestOrder(user_id: String, coin_id: String, pay_type: String = "1")

        fun requestCoins()
    }
}
