package app.billing

/** A Play purchase as reported to the stat/config server (rest/v1/mobile_order_new/google). */
data class OrderDTO(
    val sku: String?,
    val orderId: String?,
    val purchaseToken: String?,
    val type: Int,
    val packageName: String?
)
