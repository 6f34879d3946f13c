package free.real.followers.likes.instagram.mvp.controller

/**
 * The user's copied tag sets (TagsRecordFragment).
 */
interface TagsRecordContract {

    interface View : CommonContract.View {
        fun setTagsRecord(content: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestTags(num: Int, type_id: String, user_id: String)
    }
}
