/*
 * Callback that receives a billing result as a single string.
 */
package app.billing

/**
 * 订单事件回调协议
 *
 */
interface OnResultListener {
    fun onResult(result: String)
}
