/*
 * Hosts the tags screen: on lazy load it fills its me_container with a new TagsFragment through
 * the child fragment manager.
 */
package free.real.followers.likes.instagram.ui.fragment

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.base.BaseFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class HomeTagsFragment : BaseFragment() {
    override fun lazyLoad() {
        // Every call commits a replace with a fresh instance, dropping any earlier child.
        changeToAnotherFragment()
    }

    private fun changeToAnotherFragment() {
        childFragmentManager.beginTransaction().replace(R.id.me_container, TagsFragment.getInstance()).commit()
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_mes

    override fun initView() {}
    companion object {
        fun getInstance() = HomeTagsFragment()
    }

}
