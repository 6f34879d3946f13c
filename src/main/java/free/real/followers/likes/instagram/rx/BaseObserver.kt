/*
 * Provides a base Observer that shows stream errors on an IView. Its onNext and onComplete are
 * empty, so subclasses override only the callbacks they need.
 */
package free.real.followers.likes.instagram.rx

import free.real.followers.likes.instagram.base.IView
import free.real.followers.likes.instagram.http.exception.ExceptionHandle

import io.reactivex.observers.ResourceObserver

open class BaseObserver<T>: ResourceObserver<T> {
    private var mErrorMsg = ""
    private var mView: IView? = null


    constructor(view: IView) {
        this.mView = view
    }

    constructor(view: IView, errorMsg: String) {
        this.mView = view
        this.mErrorMsg = errorMsg

    }

    override fun onError(e: Throwable) {
        if (mView != null) {
            // A non-empty message passed to the two-argument constructor is shown in preference to
            // the text that ExceptionHandle builds from the exception.
            if (mErrorMsg.isNotEmpty()) {
                mView?.showError(mErrorMsg)
            } else {
                mErrorMsg = ExceptionHandle.handleException(e)
                mView?.showError(mErrorMsg)
            }
        }
    }

    override fun onNext(t: T) {

    }

    override fun onComplete() {

    }
}
