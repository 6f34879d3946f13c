package free.real.followers.likes.instagram.mvp.controller

/**
 * Hashtag categories (TagsFragment).
 */
interface TagsContract {

    interface View : CommonContract.View {
        fun setTags(content: String)

        fun setBanner(banners: MutableList<String>)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestTags(num: Int)
    }
}
