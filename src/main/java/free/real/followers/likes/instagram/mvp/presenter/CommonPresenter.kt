/*
 * Open generic base that combines BasePresenter with CommonContract.Presenter for
 * CommonContract.View types and adds no members of its own.
 */
package free.real.followers.likes.instagram.mvp.presenter

import free.real.followers.likes.instagram.base.BasePresenter
import free.real.followers.likes.instagram.mvp.controller.CommonContract

open class CommonPresenter<V : CommonContract.View>: BasePresenter<V>(), CommonContract.Presenter<V>
