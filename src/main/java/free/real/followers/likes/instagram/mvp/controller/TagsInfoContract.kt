package free.real.followers.likes.instagram.mvp.controller

/**
 * Tag sets of one category and their copy (TagsInfoFragment).
 */
interface TagsInfoContract {

    interface View : CommonContract.View {
        fun setCopyContent(copyContent: String)

        fun setTagsInfo(content: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestCopyContent(openId: String, type: String, goods_id: String)

        fun requestTags(num: Int, type_id: String, user_id: String)
    }
}
