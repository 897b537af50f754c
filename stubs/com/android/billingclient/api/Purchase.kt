/*
 * Stand-in for Google Play Billing's result and data classes (com.android.billingclient:billing):
 * BillingResult, Purchase (read from Play's purchase JSON), ProductDetails and SkuDetails. Only the
 * members the app calls. See BillingClient.kt.
 */
package com.android.billingclient.api

import org.json.JSONObject

class BillingResult(val responseCode: Int, val debugMessage: String)

/** A purchase as Play delivers it: its JSON and the signature over that JSON. */
class Purchase(val originalJson: String, val signature: String) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    private val json = JSONObject(originalJson)

    val products: List<String>
        get() = json.optJSONArray("productIds")?.let { ids -> List(ids.length()) { ids.getString(it) } }
            ?: listOfNotNull(json.optString("productId").ifEmpty { null })

    /** Play's JSON state 4 is pending; any other state is purchased. */
    val purchaseState: Int
        get() = if (json.optInt("purchaseState", 0) == 4) PurchaseState.PENDING else PurchaseState.PURCHASED

    val purchaseToken: String get() = json.optString("purchaseToken", json.optString("token"))
    val orderId: String? get() = json.optString("orderId").ifEmpty { null }
    val packageName: String get() = json.optString("packageName")
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)

    override fun toString() = "Purchase. Json: $originalJson"
}

class ProductDetails internal constructor(val productId: String, val productType: String) {
    class SubscriptionOfferDetails internal constructor(val offerToken: String)

    /** A subscription has one offer; an in-app product has none. */
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) listOf(SubscriptionOfferDetails("offer-$productId")) else null
}

/** The older product details, read from their JSON. */
class SkuDetails(private val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val price: String get() = json.optString("price")
    val title: String get() = json.optString("title")
    val description: String get() = json.optString("description")
    override fun toString() = "SkuDetails: $originalJson"
}
