package free.real.followers.likes.instagram.mvp.controller

import free.real.followers.likes.instagram.base.IView

/**
 * Base of every contract: a view is an IView, a presenter attaches and detaches one.
 */
interface CommonContract {

    interface View : IView

    interface Presenter<in V : View> {

        fun attachView(mRootView: V)

        fun detachView()
    }
}
