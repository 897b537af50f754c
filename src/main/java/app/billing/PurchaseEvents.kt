/*
 * String constants that name billing events, from connection finished through to the consume
 * result.
 */
package app.billing

/**
 * 订单事件常量
 */
object PurchaseEvents {
    const val CONNECT_FINISHED = "connect_finished"
    const val PURCHASES_UPDATED = "purchases_updated"
    const val PURCHASES_SUCCESS = "purchases_success"
    const val ACKNOWLEDGE_RESULT = "acknowledge_result"
    const val CONSUME_RESULT = "consume_result"
}
