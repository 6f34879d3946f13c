package free.real.followers.likes.instagram.mvp.controller

/**
 * Remote configuration (LauncherActivity).
 */
interface ConfigContract {

    interface View : CommonContract.View {
        fun setData(content: String)
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestConfig(keys: String)
    }
}
