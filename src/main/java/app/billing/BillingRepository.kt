/*
 * Keeps completed purchase orders as a JSON list in shared preferences and uploads each one to the
 * statistics server. An order leaves the list only when the server answers HTTP 200 with a success
 * body. onPurchaseCompleted turns a Purchase into an OrderDTO, stages it and then uploads it.
 * uploadStagingOrders sends every staged order again without staging it a second time. Every read
 * and write rebuilds the list from the stored string, so that preference value is the only order
 * state the methods share.
 */
package app.billing

import deviceinfo.AdvertisingIdProvider
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.ss.baselib.base.stat.bean.ResponseDTO
import com.ss.baselib.base.stat.retrofit.BaseRetrofit
import com.ss.baselib.base.stat.retrofit.service.StatService
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.LogUtil
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * 支付订单暂存及上传类
 */
class BillingRepository private constructor() {

    init {
        // Sets the shared lateinit mStatRetrofit that uploadOrder uses; every construction
        // reassigns it.
        mStatRetrofit = BaseRetrofit.getStatisticsRetrofit()
    }

    /**
     * 付款数据转换为订单数据
     *
     * @param purchase 付款数据
     */
    private fun toOrderDTO(purchase: Purchase): OrderDTO {
        // The first product id becomes the sku; it stays null when the product list is empty.
        val skuList = purchase.products
        var sku : String? = null
        if (skuList.size > 0) {
            sku = skuList.get(0)
        }
        LogUtil.d("BillingRepository", "getOrderDTO product:$sku")
        // The type field is 1 when the first product is in SkuRegistry.subsSkus and 2 otherwise.
        return OrderDTO(
            sku,
            purchase.orderId,
            purchase.purchaseToken,
            if (SkuRegistry.subsSkus.contains(purchase.products[0])) 1 else 2,
            purchase.packageName
        )
    }
    /*
    付款订单暂存
     */
    private fun getStagingOrders(): MutableList<OrderDTO> {
        val type = object : TypeToken<List<OrderDTO>>() {}.type

        // When the key is missing, the fallback "[]" parses to an empty list, so callers get no
        // orders rather than null.
        return mGson.fromJson(SharedPreferencesDataManager.getInstance().getString(STAGING_ORDER_KEY, "[]"),type)
    }

    private fun removeStagingOrder(orderDTO: OrderDTO) {
        LogUtil.d("BillingRepository", "removeStagingOrder:$orderDTO")
        val orders = getStagingOrders()
        // Only the first order whose orderId matches is removed. The break ends the loop right
        // after the removal, so iteration never continues over the changed list.
        for (order in orders) {
            if (order.orderId==orderDTO.orderId) {
                orders.remove(order)
                break
            }
        }
        val type = object : TypeToken<List<OrderDTO>>() {}.type
        // The shortened list is serialized and replaces the whole stored string.
        SharedPreferencesDataManager.getInstance().putString(STAGING_ORDER_KEY, mGson.toJson(orders,type))
    }

    private fun stageOrder(orderDTO: OrderDTO) {
        LogUtil.d("BillingRepository", "stageOrder:$orderDTO")
        var orders = getStagingOrders()
        val type = object : TypeToken<List<OrderDTO>>() {}.type
        // The order is appended without an orderId check, so staging the same order twice stores
        // two entries.
        orders.add(orderDTO)
        SharedPreferencesDataManager.getInstance().putString(STAGING_ORDER_KEY, mGson.toJson(orders,type))
    }

    private fun uploadOrder(orderDTO: OrderDTO, alreadyStaged: Boolean = false) {
        // Staging happens before the request, so the order is kept in preferences even if no reply
        // ever comes.
        if (!alreadyStaged) stageOrder(orderDTO)
        val statService = mStatRetrofit.create(StatService::class.java)
        // The request is asynchronous. The order stays staged on a non-200 code, on a non-success
        // body or on failure, and the next uploadStagingOrders retries it.
        statService.uploadOrder(AdvertisingIdProvider.getAdvertisingId(), orderDTO)
            .enqueue(object : Callback<ResponseDTO> {
                override fun onResponse(call: Call<ResponseDTO>, response: Response<ResponseDTO>) {
                    if (response.code() != 200) {
                        LogUtil.d("BillingRepository","onResponse fail")
                        return
                    }
                    LogUtil.d("shot", "onResponse success")
                    val responseDTO: ResponseDTO = response.body()!!
                    if (!responseDTO.isSuccess()) {
                        LogUtil.d(
                            "BillingRepository",
                            "onResponse phare failure:" + responseDTO.code.toString()
                        )
                    } else {
                        LogUtil.d("BillingRepository", "onResponse phare success :20000")
                        // Removal matches on orderId, so a re-sent copy clears the stored entry.
                        removeStagingOrder(orderDTO)
                    }
                }

                override fun onFailure(call: Call<ResponseDTO>, t: Throwable) {

                }
            })
    }

    fun uploadStagingOrders() {
        for (orderDTO in getStagingOrders()) {
            LogUtil.d("BillingRepository", "uploadStagingOrder:$orderDTO")
            // Passing true skips stageOrder, so the entry that is already stored is not appended
            // again.
            uploadOrder(orderDTO, true)
        }
    }

    /**
     * 订单支付完成
     *
     * @param purchase 付款数据
     */
    fun onPurchaseCompleted(purchase: Purchase) {
        val orderDTO = toOrderDTO(purchase)
        uploadOrder(orderDTO)
    }

    companion object  {
        private const val STAGING_ORDER_KEY = "key_staging_order"
        /**
         * The init block assigns this, so it is set before any uploadOrder call on the instance.
         */
        private lateinit var mStatRetrofit: Retrofit
        private val mGson = Gson()
        private var instance: BillingRepository? = null

        @JvmStatic
        val sharedInstance: BillingRepository
            get() {
                // The first null check avoids locking once the instance exists. The second check,
                // made inside the lock, stops two threads that both saw null from each creating an
                // instance.
                if (instance == null) {
                    synchronized(BillingRepository::class.java) {
                        if (instance == null) {
                            instance = BillingRepository()
                        }
                    }
                }
                return instance!!
            }

    }


}
