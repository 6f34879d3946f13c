/*
 * Shows the like packages that can be bought for one post, with the post's image and the user's
 * coin balance in a header row. lazyLoad fills the list from the likes cached in SingleInfo, or
 * else asks FollowersPresenter.requestCoins, whose reply arrives in setData and is cached back
 * into SingleInfo. Tapping a package compares the balance with the package score, then either
 * offers coins or asks for confirmation and calls buy. setInfo subtracts the cost from the shared
 * balance and refreshes the header. The post's image URL and short_code come from the fragment
 * arguments.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.app.Dialog
import android.support.v7.widget.DefaultItemAnimator
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.LikesInfoAdapter
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.BuyResponse
import free.real.followers.likes.instagram.mvp.bean.FLCResponseData
import free.real.followers.likes.instagram.mvp.bean.Like
import free.real.followers.likes.instagram.mvp.controller.FollowersContract
import free.real.followers.likes.instagram.mvp.presenter.FollowersPresenter
import free.real.followers.likes.instagram.ui.activity.MainActivity
import free.real.followers.likes.instagram.widget.SingleInfo
import free.real.followers.likes.instagram.widget.dialog.MessDialogBuilder

import kotlinx.android.synthetic.main.fragment_likes_info.*
import kotlinx.android.synthetic.main.item_likes_info_top.view.*

import org.greenrobot.eventbus.EventBus

class LikesInfoFragment : BaseFragment(), FollowersContract.View {

    /*
    Buys likes for the tapped package, or offers coins if the balance is too low
     */
    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            arguments?.let {
                // Nothing happens unless the fragment has arguments and both userInfoResponse and
                // userInfoHome are already loaded in SingleInfo.
                val userInfoResponse = SingleInfo.instance.userInfoResponse
                if (userInfoResponse != null) {
                    val myadapter = adapter as LikesInfoAdapter
                    val userInfoHome = SingleInfo.instance.userInfoHome
                    if (userInfoHome != null) {

                        // The balance is kept as a String and parsed here. For example, a balance
                        // of "30" against a package scored 50 opens the coins dialog, while "60"
                        // goes on to confirm.
                        if (userInfoHome.userIntegral.toInt() < myadapter.data[position].score) {
                            getCoinsDialog.show()
                        } else {
                            // The values are passed in this order: package num as the like count
                            // shown, short_code as the post id, the account id, and the package id
                            // as type_id.
                            confirm(
                                myadapter.data[position].num.toString(),
                                it.getString("short_code"),
                                userInfoResponse.accountId,
                                myadapter.data[position].id.toString()
                            )
                        }

                    }
                }

            }

        }
    /**
     * This dialog is built on first use and then reused. Its left button switches MainActivity to
     * the coins screen, and the right button only closes the dialog.
     */
    private val getCoinsDialog: Dialog by lazy {
        MessDialogBuilder(context)
            .setTitle("Short of Coins")
            .setContent("You've run out of coins.Want to get more coins?")
            .setBtnLeft("Get Coins")
            .setBtnRight("Cancle")
            .setCanceledOnTouchOutside(false)
            .setItemClickListener(object : MessDialogBuilder.OnItemClickListener {
                override fun btnLeftClick() {
                    activity?.let {
                        if (it is MainActivity) {
                            it.itemClick(MainActivity.FRAGMENT_COINS)
                        }
                    }
                }

                override fun btnRightClick() {
                }

            })
            .build()
    }
    /**
     * This is the backing list handed to the adapter. setData and lazyLoad change it only through
     * replaceData and addData.
     */
    private val datas = mutableListOf<Like>()
    private val likesInfoAdapter: LikesInfoAdapter by lazy {
        LikesInfoAdapter(activity, datas)
    }
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_likes_info
    }

    /**
     * The presenter is attached to this view in initView, so its replies can reach setData,
     * setInfo and showError.
     */
    val mLikesInfoPresenter: FollowersPresenter by lazy {
        FollowersPresenter()
    }

    /**
     * This holds the header's balance view so it can be updated after a purchase. It stays null
     * until initTopView runs.
     */
    var tv_coins: TextView? = null

    override fun initView() {

        mLikesInfoPresenter.attachView(this)

        rv_likes_info.adapter = likesInfoAdapter
        rv_likes_info.layoutManager = linearLayoutManager
        rv_likes_info.itemAnimator = DefaultItemAnimator()
        recyclerListItemDecoration?.let {
            rv_likes_info.addItemDecoration(it)
        }

        iv_back.setOnClickListener {
            fragmentManager?.popBackStack()
        }



        // The adapter is bound to the RecyclerView before the header is added and before any data
        // arrives.
        with(likesInfoAdapter) {
            bindToRecyclerView(rv_likes_info)
            onItemChildClickListener = this@LikesInfoFragment.onItemChildClickListener

            // The header is inflated without a parent and filled with the image and balance before
            // it is added.
            val view_top = layoutInflater.inflate(R.layout.item_likes_info_top, null)
            initTopView(view_top)
            addHeaderView(view_top)

        }


    }

    private fun initTopView(view: View?) {
        view?.let {
            Glide.with(this@LikesInfoFragment).load(arguments?.getString("url"))
                .into(view.iv_likes_info)
            tv_coins = view.tv_coins
            initCoins()

        }
    }

    private fun initCoins() {
        val userInfoHome = SingleInfo.instance.userInfoHome
        if (userInfoHome != null) {
            tv_coins?.text = userInfoHome.userIntegral
        }
    }

    /**
     * This dialog shows only a left button, which also opens the coins screen.
     */
    private val getSuccessDialog: Dialog by lazy {
        MessDialogBuilder(context)
            .setTitle("Tips")
            .setContent("You will get 10 likes in 12 hours,if won't,please give us a feedback,we will do our best for you")
            .setRightVisible(false)
            .setBtnLeft("Know")
            .setCanceledOnTouchOutside(false)
            .setItemClickListener(object : MessDialogBuilder.OnItemClickListener {
                override fun btnLeftClick() {
                    activity?.let {
                        if (it is MainActivity) {
                            it.itemClick(MainActivity.FRAGMENT_COINS)
                        }
                    }
                }

                override fun btnRightClick() {
                }

            })
            .build()
    }

    override fun setTop(data: String) {

    }

    override fun setData(data: String) {
        // The reply's ins is cached in SingleInfo, so later lazyLoad calls skip the request. Its
        // likes then replace whatever the list held.
        val flcResponseData = Gson().fromJson(data, FLCResponseData::class.java)
        SingleInfo.instance.ins = flcResponseData.ins
        likesInfoAdapter.replaceData(flcResponseData.ins?.likes)
        likesInfoAdapter.loadMoreComplete()
    }

    override fun setInfo(data: String) {
        val buyResponse = Gson().fromJson(data, BuyResponse::class.java)
        SingleInfo.instance.userInfoHome?.let {
            // The cost returned by buy is subtracted from the parsed balance. For example, "120"
            // minus an integral of 50 is stored back as "70".
            it.userIntegral = (it.userIntegral.toInt() - buyResponse.integral).toString()
            tv_coins?.text = it.userIntegral
            // An empty-string event is posted on the default EventBus once the balance has
            // changed.
            EventBus.getDefault().post("")
            getSuccessDialog.show()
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

    /**
     * Reading either lazy dialog here builds it if it was never shown. Only dialogs that are still
     * visible are dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (getCoinsDialog.isShowing) {
            getCoinsDialog.dismiss()
        }
        if (getSuccessDialog.isShowing) {
            getSuccessDialog.dismiss()
        }
    }

    /**
     * A new dialog is built on every call. The purchase request goes out only from its left
     * button, with "2" passed as a fixed argument.
     */
    fun confirm(likes: String, id: String, accountId: String, type_id: String) {
        MessDialogBuilder(context)
            .setTitle("Tips")
            .setContent("Are you sure to get $likes likes for this post?")
            .setBtnLeft("Sure")
            .setBtnRight("Cancle")
            .setCanceledOnTouchOutside(false)
            .setItemClickListener(object : MessDialogBuilder.OnItemClickListener {
                override fun btnLeftClick() {
                    mLikesInfoPresenter.buy(id, accountId, "2", type_id)
                }

                override fun btnRightClick() {
                }

            })
            .build().show()
    }

    /**
     * When likes are already cached, they are appended without a request or loading dialog.
     * Otherwise the loading dialog stays up until the presenter's reply.
     */
    override fun lazyLoad() {
        if (SingleInfo.instance.ins != null) {
            likesInfoAdapter.addData(SingleInfo.instance.ins!!.likes)
        } else {
            showLoading()
            mLikesInfoPresenter.requestCoins()
        }
    }

}
