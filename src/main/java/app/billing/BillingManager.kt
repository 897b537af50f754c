/*
 * Entry point for billing: it connects to and disconnects from the Play billing repository, starts
 * a purchase flow for a sku and checks a stored purchase flag. Calling connect starts the data
 * source connections, sets the listener if one is given, and then re-sends any orders that
 * BillingRepository still holds as staged.
 */
package app.billing

import android.app.Activity
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object BillingManager {

    /**
     * 建立google订阅服务连接
     */
    fun connect(listener: OnResultListener? = null) {
        PlayBillingRepository.getInstance().startDataSourceConnections()
        listener?.apply { PlayBillingRepository.getInstance().purchaseListener = this }
        BillingRepository.sharedInstance.uploadStagingOrders()
    }

    /**
     * 断开google订阅服务连接
     */
    fun disconnect() {
        PlayBillingRepository.getInstance().endDataSourceConnections()
    }


    /**
     * 是否支持结账
     */
    fun isSupported() : Boolean {
        return true
    }

    /**
     * 根据 sku Id 拉起商品的结账流程
     *
     * @param sku
     * @param activity
     */
    fun launchBillingFlow(sku : String, activity: Activity) : Job {
        // Each call builds its own scope on the main dispatcher, so the returned Job is the only
        // handle for cancelling this flow.
        return CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            PlayBillingRepository.getInstance().launchBillingFlowNew(activity, sku)
        }
    }
    /**
     * 根据 sku Id 判断是否已经购买
     *
     * @param sku
     */
    fun isPurchased(sku : String) : Boolean{
        // The sku string itself is the preference key, so a sku that was never written reads as
        // false.
        return SharedPreferencesDataManager.getInstance()
                .getBoolean(sku,false)
    }
}
