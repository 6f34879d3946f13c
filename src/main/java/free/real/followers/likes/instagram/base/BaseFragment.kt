package free.real.followers.likes.instagram.base

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import org.greenrobot.eventbus.EventBus

/**
 * Inflates attachLayoutRes(), runs initView() once the view exists and lazyLoad() once, the first
 * time the view is ready and the fragment is not hidden.
 */
abstract class BaseFragment : Fragment() {

    private var hasLoadData = false

    /**
     * Loading dialog, built on first use.
     */
    val mDialog: Dialog by lazy { loadingDialog(requireContext()) }

    /**
     * A new vertical manager on each read, since a manager serves one RecyclerView.
     */
    val linearLayoutManager: LinearLayoutManager
        get() = LinearLayoutManager(activity)

    /**
     * A list divider, or null without an activity.
     */
    val recyclerListItemDecoration: RecyclerView.ItemDecoration?
        get() = activity?.let { DividerItemDecoration(it, DividerItemDecoration.VERTICAL) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(attachLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        initView()
        lazyLoadIfReady()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lazyLoadIfReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun lazyLoadIfReady() {
        if (view != null && !isHidden && !hasLoadData) {
            hasLoadData = true
            lazyLoad()
        }
    }

    /**
     * The fragment's view; support Fragment 28 lacks this. Throws when there is no view.
     */
    fun requireView(): View = view!!

    open fun useEventBus(): Boolean = false

    abstract fun attachLayoutRes(): Int

    abstract fun initView()

    abstract fun lazyLoad()
}
