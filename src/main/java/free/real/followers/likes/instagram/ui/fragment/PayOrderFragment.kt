/*
 * Shows one of two record lists in a single screen: bought orders, or coin task records. The
 * "order_or_task" argument decides which. initView reads that flag, attaches the matching adapter
 * and adds a header with a title and the user's coin balance. lazyLoad then asks the presenter for
 * "order_log" or "task_log" for the current user. The presenter's reply arrives in setData as a
 * JSON string, which is parsed into the matching bean array. setData and lazyLoad both branch on
 * isPay again, so it must not change after initView.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.google.gson.Gson

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.CoinsOrderAdapter
import free.real.followers.likes.instagram.adapter.PayOrderAdapter
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.CoinsOrderRespons
import free.real.followers.likes.instagram.mvp.bean.PayOrderResponse
import free.real.followers.likes.instagram.mvp.controller.PayOrderContract
import free.real.followers.likes.instagram.mvp.presenter.PayOrderPresenter
import free.real.followers.likes.instagram.widget.SingleInfo

import kotlinx.android.synthetic.main.fragment_pay_order.*

/**
 * Coin流水 和 购买套餐 流水
 *
 * [order_or_task] == true 购买订单 (Pay Order)
 *[order_or_task] == false task页面 (Coin Order)
 */
class PayOrderFragment : BaseFragment(), PayOrderContract.View {

    // Starts as true and is overwritten in initView; a missing argument also gives true.
    var isPay = true//订单还是任务


    private val datas: MutableList<PayOrderResponse> = ArrayList()
    // Built lazily so that context is available when it is first used; the same holds for the coin
    // adapter below.
    private val mPayOrderAdapter by lazy { PayOrderAdapter(context, datas) }


    private val data: MutableList<CoinsOrderRespons> = ArrayList()
    private val mCoinsOrderAdapter by lazy { CoinsOrderAdapter(context, data) }

    private val mPayOrderPresent by lazy { PayOrderPresenter() }


    /**
     * 初始化数据
     */
    override fun setData(mCoins: String) {
        if(isPay) {
            // The JSON must be a top-level array; replaceData swaps the whole list rather than
            // appending, so each call shows only the latest reply.
            val response = Gson().fromJson(mCoins, Array<PayOrderResponse>::class.java)
            val list = response.toMutableList()
            list.let {
                mPayOrderAdapter.replaceData(list)
                // Clears any pending load-more state on the adapter after the new list is set.
                mPayOrderAdapter.loadMoreComplete()
            }
        }else{
            val response = Gson().fromJson(mCoins, Array<CoinsOrderRespons>::class.java)
            val list = response.toMutableList()
            list.let {
                mCoinsOrderAdapter.replaceData(list)
                mCoinsOrderAdapter.loadMoreComplete()
            }

        }
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }


    override fun initView() {
        arguments?.let {
            // This must run before the adapter is chosen below, or the default true would pick the
            // pay list.
            isPay = it.getBoolean("order_or_task",true)
        }
        // The presenter is attached here, before lazyLoad issues its request.
        mPayOrderPresent.attachView(this)
        iv_back.setOnClickListener { fragmentManager?.popBackStack() }
        //RecyclerView
        if(isPay) {
            rv_order_pay.adapter = mPayOrderAdapter
        }else{
            rv_order_pay.adapter = mCoinsOrderAdapter

        }

        rv_order_pay.layoutManager = LinearLayoutManager(activity)
        rv_order_pay.itemAnimator = DefaultItemAnimator()

        recyclerListItemDecoration?.let {
            rv_order_pay.addItemDecoration(it)
        }

        // Inflated without a parent and added as the adapter's header, so it scrolls with the
        // list.
        val topView = layoutInflater.inflate(R.layout.item_tags_info_top, null)
        val topCoins: TextView = topView.findViewById(R.id.text_top_coins)

        if (isPay){
            topView.findViewById<TextView>(R.id.item_title_top).text = "Pay Order"
            mPayOrderAdapter.addHeaderView(topView)
        }else {
            topView.findViewById<TextView>(R.id.item_title_top).text = "Coin Order"
            mCoinsOrderAdapter.addHeaderView(topView)
        }



        // If no user info is cached yet, the balance view keeps its layout text.
        val userInfoHome = SingleInfo.instance.userInfoHome

        userInfoHome?.let {
            topCoins.text = it.userIntegral
        }
    }


    override fun lazyLoad() {
        val userInfoHome = SingleInfo.instance.userInfoHome

        // Without user info, no request is made and the loading dialog is not shown.
        userInfoHome?.let {
            showLoading()
            if (isPay) {
                mPayOrderPresent.requestLog(it.userId, "order_log")
            }else{
                mPayOrderPresent.requestLog(it.userId,"task_log")
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_pay_order
    }

}
