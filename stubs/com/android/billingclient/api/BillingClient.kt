/*
 * Stand-in for Google Play Billing's client (com.android.billingclient:billing-ktx), which is not
 * served here and reaches no Play Store. Plain: it connects at once and knows every product it is
 * asked about, but nothing is owned and a launched flow ends unpaid (USER_CANCELED), unless a
 * test's own call adds a purchase: addPurchase (owned already, as if bought before) or payNextFlow
 * (the next launched flow pays). An added purchase is then owned: onPurchasesUpdated (for a paid
 * flow) and the query return it, acknowledge marks it and consume takes it away. The test's
 * signer signs its JSON at each delivery, as Play signs it. Callbacks come on
 * the main thread, as the real client's do. Only the members the app calls.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BillingClient private constructor(
    private val packageName: String,
    private val listener: PurchasesUpdatedListener?,
) {
    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        /**
         * Does nothing in this stub, whereas the real builder's build() throws unless pending
         * purchases were enabled.
         */
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Builds even when no listener was set, unlike the real build(), which throws without a
         * purchases-updated listener.
         */
        fun build() = BillingClient(context.packageName, listener)
    }

    /** A purchase on the test account: the test's signer signs each delivery of its JSON. */
    private class Owned(val type: String, val productId: String, val orderId: String,
                        val signer: (String) -> String) {
        val token = "token-$orderId"
        var acknowledged = false
        fun toPurchase(packageName: String): Purchase {
            val json = JSONObject()
                .put("orderId", orderId).put("packageName", packageName)
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", token)
                .put("quantity", 1).put("acknowledged", acknowledged).toString()
            return Purchase(json, signer(json))
        }
    }

    companion object {
        private val account = CopyOnWriteArrayList<Owned>()
        private var orders = 0
        private var nextFlowSigner: ((String) -> String)? = null

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** A test's own call: the account owns a purchase of the product from now on. */
        @JvmStatic
        fun addPurchase(productType: String, productId: String, signer: (String) -> String) {
            account.add(Owned(productType, productId, "GPA.TEST-" + (++orders), signer))
        }

        /** A test's own call: the next launched flow is paid, and its purchase signed by the signer. */
        @JvmStatic
        fun payNextFlow(signer: (String) -> String) {
            nextFlowSigner = signer
        }

        /** Empties the test account; flows end unpaid again. */
        @JvmStatic
        fun clearPurchases() {
            account.clear()
            nextFlowSigner = null
        }
    }

    private val main = Handler(Looper.getMainLooper())
    @Volatile private var connected = false
    @Volatile private var closed = false

    val isReady: Boolean get() = connected && !closed

    private fun result(code: Int, message: String = "") = BillingResult(code, message)

    private fun notReady() = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected")

    fun startConnection(stateListener: BillingClientStateListener) {
        main.post {
            if (closed) {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.ERROR, "Client is closed"))
            } else {
                connected = true
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK))
            }
        }
    }

    fun endConnection() {
        closed = true
    }

    /**
     * Reports every feature as supported whenever the client is ready, whereas the real client
     * answers FEATURE_NOT_SUPPORTED for a feature the installed Play Store lacks.
     */
    fun isFeatureSupported(feature: String): BillingResult =
        if (isReady) result(BillingResponseCode.OK) else notReady()

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val ready = isReady
        main.post {
            if (!ready) {
                listener.onProductDetailsResponse(notReady(), mutableListOf())
            } else {
                listener.onProductDetailsResponse(result(BillingResponseCode.OK),
                    params.productList.map { ProductDetails(it.productId, it.productType) }.toMutableList())
            }
        }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val ready = isReady
        main.post {
            if (!ready) {
                listener.onQueryPurchasesResponse(notReady(), mutableListOf())
            } else {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                    account.filter { it.type == params.productType }.map { it.toPurchase(packageName) }.toMutableList())
            }
        }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val owned = account.firstOrNull { it.token == params.purchaseToken }
        if (isReady && owned != null) account.remove(owned)
        val code = if (!isReady) BillingResponseCode.SERVICE_DISCONNECTED
            else if (owned == null) BillingResponseCode.ITEM_NOT_OWNED else BillingResponseCode.OK
        main.post { listener.onConsumeResponse(result(code), params.purchaseToken) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val owned = account.firstOrNull { it.token == params.purchaseToken }
        if (isReady && owned != null) owned.acknowledged = true
        val code = if (!isReady) BillingResponseCode.SERVICE_DISCONNECTED
            else if (owned == null) BillingResponseCode.ITEM_NOT_OWNED else BillingResponseCode.OK
        main.post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    /** The flow is paid only when a test said so (payNextFlow); otherwise the user leaves unpaid. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The activity and the offer token are ignored, and no purchase screen is shown. Ownership
        // is not checked either, so an in-app product that is already owned is bought again, where
        // the real client answers ITEM_ALREADY_OWNED.
        if (!isReady) return notReady()
        val details = params.productDetailsParamsList[0].productDetails
        val owned = nextFlowSigner?.let { Owned(details.productType, details.productId, "GPA.TEST-" + (++orders), it) }
        nextFlowSigner = null
        owned?.let { account.add(it) }
        main.post {
            if (owned == null) {
                listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null)
            } else {
                listener?.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(owned.toPurchase(packageName)))
            }
        }
        return result(BillingResponseCode.OK)
    }
}

/** billing-ktx: the purchases query as a suspend call. */
data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    suspendCoroutine { continuation ->
        queryPurchasesAsync(params) { billingResult, purchases ->
            continuation.resume(PurchasesResult(billingResult, purchases))
        }
    }

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    /**
     * This stub never calls it, because its connection is never lost; the real client calls it
     * when its link to the Play service drops.
     */
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
