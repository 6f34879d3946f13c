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

    fun detachView() {
        mView = null
        compositeDisposable.clear()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
