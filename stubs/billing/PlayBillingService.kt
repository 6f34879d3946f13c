package stubs.billing

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.android.vending.billing.IInAppBillingService
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.security.PrivateKey
import java.security.Signature
import java.util.Base64

/**
 * Stand-in for the Play Store's in-app billing service (API 3), not the real one: billing is
 * supported, nothing is owned at first, and every buy ends unpaid (the user cancelled). Only a
 * test's own [payNextBuy] makes one buy go through, signed with the key it gives.
 * [install] registers it for the app's bind, as a phone with the Play Store has it.
 */
class PlayBillingService private constructor(private val app: Application) : IInAppBillingService.Stub() {

    private class Buy(val packageName: String, val sku: String, val payload: String?)
    private class Owned(val sku: String, val json: String, val signature: String)

    private var pendingBuy: Buy? = null
    private var payKey: PrivateKey? = null
    private val owned = LinkedHashMap<String, Owned>()
    private var orders = 0

    override fun isBillingSupported(apiVersion: Int, packageName: String, type: String): Int =
        if (apiVersion >= 3 && type == "inapp") OK else BILLING_UNAVAILABLE

    override fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skusBundle: Bundle): Bundle =
        throw UnsupportedOperationException("getSkuDetails is not part of this stand-in")

    @Synchronized
    override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?): Bundle {
        if (owned.values.any { it.sku == sku }) return Bundle().apply { putInt(RESPONSE_CODE, ITEM_ALREADY_OWNED) }
        pendingBuy = Buy(packageName, sku, developerPayload)
        val purchaseScreen = Intent("com.android.vending.billing.PURCHASE").setPackage(VENDING)
        return Bundle().apply {
            putInt(RESPONSE_CODE, OK)
            putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    @Synchronized
    override fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?): Bundle =
        Bundle().apply {
            putInt(RESPONSE_CODE, OK)
            putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(owned.values.map { it.sku }))
            putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(owned.values.map { it.json }))
            putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(owned.values.map { it.signature }))
        }

    @Synchronized
    override fun consumePurchase(apiVersion: Int, packageName: String, purchaseToken: String): Int =
        if (owned.remove(purchaseToken) != null) OK else ITEM_NOT_OWNED

    /** Lets the next finished buy go through, its purchase signed (SHA1withRSA) with [privateKey]. */
    @Synchronized
    fun payNextBuy(privateKey: PrivateKey) {
        payKey = privateKey
    }

    /**
     * Ends the purchase screen that [activity] started with the buy intent and hands it the Play
     * Store's result: RESULT_CANCELED with RESPONSE_CODE 1, or, after [payNextBuy], RESULT_OK with
     * the signed purchase, which is then owned until consumed.
     */
    fun finishPendingBuy(activity: Activity) {
        val request = checkNotNull(shadowOf(activity).lastIntentSenderRequest) { "no purchase screen was started" }
        val data = Intent()
        val resultCode = synchronized(this) {
            val buy = checkNotNull(pendingBuy) { "no buy is pending" }
            val key = payKey
            pendingBuy = null
            payKey = null
            if (key == null) {
                data.putExtra(RESPONSE_CODE, USER_CANCELED)
                Activity.RESULT_CANCELED
            } else {
                orders++
                val token = "stub-token-$orders"
                val json = JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-$orders")
                    .put("packageName", buy.packageName)
                    .put("productId", buy.sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", buy.payload)
                    .put("purchaseToken", token)
                    .toString()
                val signature = Signature.getInstance("SHA1withRSA").run {
                    initSign(key)
                    update(json.toByteArray())
                    Base64.getEncoder().encodeToString(sign())
                }
                owned[token] = Owned(buy.sku, json, signature)
                data.putExtra(RESPONSE_CODE, OK)
                    .putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", signature)
                Activity.RESULT_OK
            }
        }
        shadowOf(activity).internalCallDispatchActivityResult(null, request.requestCode, resultCode, data)
    }

    companion object {
        private const val VENDING = "com.android.vending"
        private const val RESPONSE_CODE = "RESPONSE_CODE"
        private const val OK = 0
        private const val USER_CANCELED = 1
        private const val BILLING_UNAVAILABLE = 3
        private const val ITEM_ALREADY_OWNED = 7
        private const val ITEM_NOT_OWNED = 8

        /** Registers a new service for the billing bind of [application] (and its lookup) and returns it. */
        fun install(application: Application): PlayBillingService {
            val service = PlayBillingService(application)
            val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(VENDING)
            val component = ComponentName(VENDING, "com.google.android.finsky.billing.iab.InAppBillingService")
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, component, service)
            shadowOf(application.packageManager).addResolveInfoForIntent(bind, ResolveInfo().apply {
                serviceInfo = ServiceInfo().apply {
                    packageName = component.packageName
                    name = component.className
                }
            })
            return service
        }
    }
}
