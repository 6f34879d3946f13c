package free.real.followers.likes.instagram.mvp.controller

/**
 * Follower and like packages, the follower history and buying (FollowersFragment, LikesInfoFragment).
 */
interface FollowersContract {

    interface View : CommonContract.View {
        fun setInfo(data: String)

        fun setTop(data: String)

        fun setData(data: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun buy(shortCode: String, accountId: String, type: String, typeId: String = "")

        fun requestCoins()

        fun requestTong(userId: String)
    }
}
