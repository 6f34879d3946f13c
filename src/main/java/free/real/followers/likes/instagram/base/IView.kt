package free.real.followers.likes.instagram.base

/**
 * What every view of a presenter offers: loading state and error display.
 */
interface IView {

    fun showLoading()

    fun hideLoading()

    fun showError(errorMsg: String)
}
