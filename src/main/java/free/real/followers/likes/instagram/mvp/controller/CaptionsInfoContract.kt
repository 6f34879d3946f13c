package free.real.followers.likes.instagram.mvp.controller

/**
 * Captions of one category and their copy (CaptionsInfoFragment).
 */
interface CaptionsInfoContract {

    interface View : CommonContract.View {
        fun setTagsInfo(content: String)

        fun setCopyContent(copyContent: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestTags(num: Int, type_id: String, user_id: String)

        fun requestCopyContent(openId: String, type: String, goods_id: String)
    }
}
