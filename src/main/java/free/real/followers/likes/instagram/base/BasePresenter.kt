package free.real.followers.likes.instagram.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view and the presenter's subscriptions; detaching drops the view and disposes
 * every subscription still running.
 */
open class BasePresenter<V : IView> {

    var mView: V? = null

    private val compositeDisposable = CompositeDisposable()

    fun attachView(mRootView: V) {
        this.mView = mRootView
    }

    /**
     * For callers holding the view as a plain IView (TagsFragment); it must be the presenter's V.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("attachIView")
    fun attachView(mRootView: IView) {
        attachView(mRootView as V)
    }

    fun detachView() {
        mView = null
        compositeDisposable.clear()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
