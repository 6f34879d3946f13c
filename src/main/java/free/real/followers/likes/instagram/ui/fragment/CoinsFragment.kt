/*
 * Sells coin packs through Google Play in-app billing and shows the user's coin balance in a list
 * screen. initView attaches CoinsPresenter and asks it for the billing key, and key() then starts
 * IabHelper setup. Tapping a pack sends an order request, and orderInfo() then queries the
 * inventory. Any unconsumed copy of the product is consumed; otherwise the purchase flow is
 * launched, and the result comes back through onActivityResult. The purchase data goes to
 * buyCoins, and setOrderMess writes the new balance into SingleInfo and posts an EventBus String
 * that makes refresh() redraw it.
 */
package free.real.followers.likes.instagram.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.util.Log

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import free.real.followers.likes.instagram.Constants
import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.adapter.CoinsAdapter
import free.real.followers.likes.instagram.base.BaseFragment
import free.real.followers.likes.instagram.ext.showToast
import free.real.followers.likes.instagram.mvp.bean.Coin
import free.real.followers.likes.instagram.mvp.bean.FLCResponseData
import free.real.followers.likes.instagram.mvp.bean.OrderResponse
import free.real.followers.likes.instagram.mvp.controller.CoinsContract
import free.real.followers.likes.instagram.mvp.presenter.CoinsPresenter
import free.real.followers.likes.instagram.util.IabHelper
import free.real.followers.likes.instagram.widget.SingleInfo

import kotlinx.android.synthetic.main.fragment_coins.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class CoinsFragment : BaseFragment(),CoinsContract.View {

    companion object {
        fun getInstance()= CoinsFragment()
    }

    // Billing public key; replaced by the one delivered through key()
    private var key: String = "YOUR_BASE64_PUBLIC_KEY"
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult only handles results that carry
     * this same code.
     */
    private val GOOGLE_PAY_RESULT = 100

    /**
     * Backing list given to the adapter at creation; replaceData and addData change what the list
     * shows.
     */
    private var datas: MutableList<Coin> = arrayListOf()
    private val mCoinsAdapter by lazy {
        CoinsAdapter(context,datas)
    }
    private val mCoinsPresenter by lazy {
        CoinsPresenter()
    }
    /**
     * Each child click starts a purchase for the coin pack at the clicked position.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (mCoinsAdapter.data.isNotEmpty()) {
            // The inventory and purchase listeners compare SKUs against this lowercased id, so an
            // appProductId of "Coins_100" is matched as "coins_100".
            productId = (mCoinsAdapter.data[position].appProductId as String).toLowerCase()
            // Constants.launcher chooses which SingleInfo user object supplies the userId, and the
            // same choice is made in setOrderMess and refresh. If that object is null, no order is
            // requested.
            if (Constants.launcher) {
                SingleInfo.instance.userInfoHome?.let {
                    mCoinsPresenter.requestOrder(
                        it.userId,
                        mCoinsAdapter.data[position].id.toString()
                    )
                }
            } else {
                SingleInfo.instance.loginInfoResponse?.let {
                    mCoinsPresenter.requestOrder(
                        it.userId,
                        mCoinsAdapter.data[position].id.toString()
                    )
                }
            }
        }
    }

    private var productId = ""
    private var productTitle = ""
    /**
     * Built on first access, so it uses whatever key holds at that moment; key() assigns the key
     * before initIt first touches mHelper.
     */
    private val mHelper by lazy {
        IabHelper(activity, key)
    }
    /**
     * Runs after queryInventory and decides between consuming and buying, using the productId set
     * by the last click.
     */
    private val mGotInventoryListener = IabHelper.QueryInventoryFinishedListener { result, inventory ->
        Log.e("----CoinsFragment----", "Query inventory finished.")

        if (result.isFailure()) {
            Log.e("----CoinsFragment----", "Failed to query inventory: $result")
            return@QueryInventoryFinishedListener
        }

        Log.e("----CoinsFragment----", "Query inventory was successful." + inventory.getPurchase(productId))

        // An owned but unconsumed item is consumed first, otherwise the purchase flow starts
        if (inventory.hasPurchase(productId)){
            mHelper.consumeAsync(
                inventory.getPurchase(productId),
                mConsumeFinishedListener
            )
        }else {
            mHelper.launchPurchaseFlow(
                activity, productId, GOOGLE_PAY_RESULT,
                mPurchaseFinishedListener, productTitle
            )
        }
    }

    /**
     * Called from mHelper.handleActivityResult in onActivityResult once the purchase flow returns.
     */
    private val mPurchaseFinishedListener = IabHelper.OnIabPurchaseFinishedListener { result, purchase ->
        Log.e("----CoinsFragment----", "Purchase finished: $result, purchase: $purchase")

        if (result.isFailure) {
            Log.e("----CoinsFragment----", "Error purchasing: $result")
            // On a failure with response -1003, the purchase is still consumed if its SKU matches
            // the current product; any other failure stops here.
            if (result.response == -1003){
                if (purchase.sku == productId){
                    mHelper.consumeAsync(
                        purchase,
                        mConsumeFinishedListener
                    )
                }
            }

            return@OnIabPurchaseFinishedListener
        }

        // A purchase whose SKU differs from productId is left unconsumed.
        if (purchase.sku == productId) {
            mHelper.consumeAsync(
                purchase,
                mConsumeFinishedListener
            )
        }
    }
    /**
     * Only logs the outcome; the balance is updated through buyCoins and setOrderMess instead.
     */
    private val mConsumeFinishedListener = IabHelper.OnConsumeFinishedListener { purchase, result ->
        Log.e("----CoinsFragment----", "Consumption finished. Purchase: $purchase, result: $result")

        if (result.isSuccess()) {
            Log.e("----CoinsFragment----", "Consumption successful. Provisioning.")
        }
        else {
            Log.e("----CoinsFragment----", "Error while consuming: $result")
        }
    }

    /**
     * Presenter callback that delivers the billing key, which must arrive before any purchase
     * because it also runs IabHelper setup.
     */
    override fun key(key: String) {
        this.key = key
        initIt()
    }

    /**
     * The order's orderStr becomes productTitle, which is passed as the last argument of
     * launchPurchaseFlow; the inventory query only starts after this.
     */
    override fun orderInfo(mess: String) {
        productTitle = Gson().fromJson(
            mess,
            OrderResponse::class.java
        ).orderStr
        queryInventory()
    }

    override fun setOrderMess(mess: String) {
        try {
            val jsonObject = JSONObject(mess)
            if (Constants.launcher) {
                SingleInfo.instance.userInfoHome?.let {
                    it.userIntegral=jsonObject.getString("integral")
                    // Posting a String reaches coinsRefresh, whose parameter type is String, so
                    // the displayed balance is redrawn from the value just stored.
                    EventBus.getDefault().post("")
                }
            } else {
                SingleInfo.instance.loginInfoResponse?.let {
                    it.userIntegral=jsonObject.getString("integral")
                    EventBus.getDefault().post("")
                }
            }
        }catch (e:JSONException){
            e.printStackTrace()
        }

    }

    override fun setData(mCoins: String) {
        val data=Gson().fromJson(mCoins,FLCResponseData::class.java)
        // Caches the response in SingleInfo, so later lazyLoad calls fill the list from it instead
        // of asking the presenter again.
        SingleInfo.instance.ins=data.ins
        val tData=data.ins?.coins
        mCoinsAdapter.apply {
            replaceData(tData)
            loadMoreComplete()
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
        mCoinsPresenter.attachView(this)
        // Asks for the billing key; its arrival in key() triggers billing setup.
        mCoinsPresenter.getKey()
        rv_likes.adapter=mCoinsAdapter
        rv_likes.layoutManager=linearLayoutManager
        rv_likes.itemAnimator= DefaultItemAnimator()
        recyclerListItemDecoration?.let {
            rv_likes.addItemDecoration(it)
        }
        mCoinsAdapter.apply {
            setOnItemChildClickListener(this@CoinsFragment.onItemChildClickListener)
        }
        // Shows the cached balance right away, before any network reply.
        refresh()

    }

    override fun lazyLoad() {
        // Cached coins are appended to the adapter. The loading dialog and requestCoins only run
        // when nothing is cached yet.
        SingleInfo.instance.ins?.let {
            mCoinsAdapter.addData(it.coins)
        } ?: let {
            showLoading()
            mCoinsPresenter.requestCoins()
        }
    }

    /**
     * EventBus runs this on the main thread for every posted String event, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinsRefresh(mess:String){
        refresh()
    }

    fun refresh(){
        if (Constants.launcher) {
            SingleInfo.instance.userInfoHome?.let {
                coins.text = it.userIntegral
            }
        } else {
            SingleInfo.instance.loginInfoResponse?.let {
                coins.text = it.userIntegral
            }
        }
    }

    /**
     * A failed setup only shows a toast; later inventory queries then depend on the state
     * IabHelper is left in.
     */
    private fun initIt(){
        mHelper.startSetup(IabHelper.OnIabSetupFinishedListener { result ->
            if (!result.isSuccess()) {
                showToast("system error")
                return@OnIabSetupFinishedListener
            }

            if (mHelper == null) return@OnIabSetupFinishedListener
        })
    }

    private fun queryInventory() {
        Log.e("----CoinsFragment----", "Query inventory start")
        try {
            // If an async billing operation is still running, the exception is caught and printed,
            // so the tap has no further effect.
            mHelper?.queryInventoryAsync(
                mGotInventoryListener
            )
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without an Intent is dropped before reaching mHelper, so the purchase listener
        // is not called for it.
        data?:return
        when (requestCode) {
            GOOGLE_PAY_RESULT -> {
                // Lets IabHelper parse the result and call mPurchaseFinishedListener.
                mHelper!!.handleActivityResult(requestCode, resultCode, data)

                val purchaseState = data.getIntExtra("RESPONSE_CODE", 0)
                val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
                val signature = data.getStringExtra("INAPP_DATA_SIGNATURE")

                if (resultCode == Activity.RESULT_OK) {

                    try {
                        var jo = JSONObject(purchaseData)

                        // On RESULT_OK the raw purchase JSON and its signature go to the
                        // presenter. Because this call comes after the JSONObject parse, data that
                        // is not valid JSON never reaches buyCoins.
                        mCoinsPresenter.buyCoins(purchaseData, signature)

                        val sku = jo.getString("productId")

                    } catch (e: JSONException) {
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the IabHelper when the fragment is destroyed.
        if (mHelper != null) mHelper.dispose()
    }

    override fun attachLayoutRes(): Int= R.layout.fragment_coins

    /**
     * Registers the fragment with EventBus, which coinsRefresh needs in order to receive events.
     */
    override fun useEventBus(): Boolean=true
}
