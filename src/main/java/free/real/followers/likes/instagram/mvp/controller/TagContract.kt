package free.real.followers.likes.instagram.mvp.controller

/**
 * Image upload token and image tagging (TagFragment).
 */
interface TagContract {

    interface View : CommonContract.View {
        fun setImagePostToken(token: String)

        fun setCheck(check: String)

        fun setCopyContent(check: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestCopyContent(openId: String, type: String, goods_id: String)

        fun requestImageCheck(url: String, imagega_api_key: String, imagega_api_secret: String)

        fun requestToken()
    }
}
