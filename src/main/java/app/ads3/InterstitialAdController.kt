/*
 * Keeps an interstitial ad loaded for one placement and shows it on demand, telling the caller
 * through an AdCloseListener how the showing ended. createInterstitial builds the ad, installs a
 * listener and starts the first load. After each close or playback error the listener loads the
 * next ad, and after a load failure it retries with exponential backoff. The failure counter, the
 * entrance and the close listener are shared by loadAd, showAd and the callbacks, and each
 * listener stored by showAd is called at most once before it is cleared. Requests, shows, clicks,
 * errors, closes and load failures go to StatisticsManager.
 */
package app.ads3

import adconfig.TopOnAdSourceInfo
import adupload.AdUploadManager
import android.app.Activity
import android.content.Context
import android.os.Handler
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.ss.baselib.base.ad.common.AdPlatUtil
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.topon.TopOnAdUtil
import com.ss.baselib.base.cashout.bean.UploadAdParam
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import java.util.concurrent.TimeUnit

class InterstitialAdController(private val activity: Activity, private val placementId: String) {
    /**
     * lateinit: assigned by createInterstitial, which init runs before loadAd or isReady can be
     * called.
     */
    private lateinit var interstitialAd: ATInterstitial
    /**
     * Counts consecutive load failures. It is a Double so it can feed Math.pow directly, and it
     * returns to zero on a successful load or on a non-retry loadAd.
     */
    private var failedTimes = 0.0
    private var closeListener: AdCloseListener? = null
    /**
     * This entrance goes with every statistic; loadAd and showAd replace it.
     */
    private var entrance = TopOnAdSourceInfo.getInterEntrance()

    init {
        createInterstitial()
    }

    /**
     * Each call creates a new ATInterstitial with its own listener and starts loading it, and the
     * controller keeps no reference to an earlier instance.
     */
    fun createInterstitial() {
        interstitialAd = ATInterstitial(activity, placementId)
        val localExtra = HashMap<String, Any>()
        /**
         * 中文名: 用户ID
         */
        localExtra["user_id"] = SharedPreferencesDataManager.getInstance().uuid

        /**
         * 中文名: 自定义数据
         */
        localExtra["user_custom_data"] = activity.packageName
        interstitialAd.setLocalExtra(localExtra)
        interstitialAd.setAdListener(object : ATInterstitialExListener {
            // Set only in onInterstitialAdShow, so click, error and close reports made before any
            // show carry null for both fields.
            private var firmName:String?=null
            private var networkPlacementId:String?=null

            override fun onInterstitialAdLoaded() {
                LogUtil.d("topon_inter", "onInterstitialAdLoaded: success")
                // After a success, the next failure starts the backoff again at 2 seconds.
                failedTimes = 0.0
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {
                StatisticsManager.setStatWithInfoForAdSource("ad_failed", entrance
                    , TopOnAdSourceInfo.getAdSource(), null,
                    TopOnAdSourceInfo.getInterPosition(), null)
                // A caller waiting on showAd is told the ad ended without a normal close, once.
                closeListener?.adClose(false)
                closeListener = null
                LogUtil.e("topon_inter", "onInterstitialAdLoadFail:errorCode:${adError!!.fullErrorInfo}")
                // 加载失败，指数退避，按 2^n 秒计算退避时间
                failedTimes += 1
                // Delay in seconds: failedTimes 1 gives 2, 3 gives 8, and 6 or more stays capped
                // at 2^6 = 64.
                val delay = Math.pow(2.0, Math.min(6.0, failedTimes)).toLong()

                // The retry keeps the failure count by passing dontResetFailedTimes, and loadAd
                // drops it if a load is already running. The no-argument Handler posts to the
                // Looper of the thread that runs this callback.
                Handler().postDelayed({
                    loadAd(dontResetFailedTimes = true)
                }, TimeUnit.SECONDS.toMillis(delay))
            }

            override fun onInterstitialAdClicked(info: ATAdInfo?) {
                LogUtil.d("topon_inter", "onInterstitialAdClicked:${info}")
                StatisticsManager.setStatWithInfoForAdSource("ad_click", entrance
                    , TopOnAdSourceInfo.getAdSource(), firmName,
                    TopOnAdSourceInfo.getInterPosition(), networkPlacementId)
            }

            override fun onInterstitialAdShow(info: ATAdInfo) {
                // The firm name and network placement of the shown ad are kept for the click,
                // error and close reports that follow it.
                firmName=TopOnAdUtil.getFirmName(info.networkFirmId)
                networkPlacementId=info.networkPlacementId
                LogUtil.d("topon_inter", "onInterstitialAdShow:${info}")
                StatisticsManager.setStatWithInfoForAdSource("ad_show", entrance
                    , TopOnAdSourceInfo.getAdSource(), firmName,
                    TopOnAdSourceInfo.getInterPosition(), networkPlacementId
                    , info.publisherRevenue.toDouble()
                )
                // The second argument is the boolean app metadata value named InterAdJoinFc.
                TopOnAdUtil.reportAdRevenue(info,
                    AppUtils.getAppMetaDataBoolean(
                        activity
                        ,"InterAdJoinFc"
                    )
                )
                // The stored show count rises once per show callback.
                SharedPreferencesDataManager.getInstance().increaseInterAdShowTimes()
            }

            override fun onInterstitialAdVideoStart(info: ATAdInfo?) {
                LogUtil.d("topon_inter", "onInterstitialAdClose:$info")
            }

            override fun onInterstitialAdVideoEnd(info: ATAdInfo?) {
                LogUtil.d("topon_inter", "onInterstitialAdVideoEnd:$info")

            }

            override fun onInterstitialAdVideoError(adError: AdError?) {
                StatisticsManager.setStatWithInfoForAdSource("ad_error", entrance
                    , TopOnAdSourceInfo.getAdSource(), firmName,
                    TopOnAdSourceInfo.getInterPosition(), networkPlacementId)
                LogUtil.e("topon_inter", "onInterstitialAdVideoEnd:$adError")
                // Reloads first, then reports the abnormal end to the waiting caller, once.
                loadAd()
                closeListener?.adClose(false)
                closeListener = null
            }

            override fun onInterstitialAdClose(info: ATAdInfo?) {
                // The caller learns of the close before the optional upload and the reload of the
                // next ad, and only once: a failure of that reload does not reach it.
                closeListener?.adClose(true)
                closeListener = null
                // The close is uploaded only while AdPlatUtil.isAdUpload is set.
                if (AdPlatUtil.isAdUpload) {
                    AdUploadManager.getInstance().uploadAd(UploadAdParam("I"))
                }
                LogUtil.d("topon_inter", "onInterstitialAdClose:$info")
                StatisticsManager.setStatWithInfoForAdSource("ad_close", entrance
                    , TopOnAdSourceInfo.getAdSource(), firmName,
                    TopOnAdSourceInfo.getInterPosition(), networkPlacementId)
                // Reloading after a close lets the next showAd find a ready ad; the default
                // entrance is the one the last showAd set.
                loadAd()
            }

            override fun onDeeplinkCallback(info: ATAdInfo?, isSuccess: Boolean) {
                LogUtil.i("topon_inter", "onDeeplinkCallback:$info--status:$isSuccess")
            }

            override fun onDownloadConfirm(
                context: Context,
                atAdInfo: ATAdInfo,
                networkConfirmInfo: ATNetworkConfirmInfo
            ) {
                LogUtil.i("topon_inter", "onDownloadConfirm:$atAdInfo--ATNetworkConfirmInfo:$networkConfirmInfo")
            }
        })

        loadAd()

    }

    /**
     * 加载广告
     * @param newEntrance 新位置
     * @param dontResetFailedTimes 为 true 时不重置加载失败的次数
     */
    fun loadAd(newEntrance: String = entrance, dontResetFailedTimes: Boolean = false) {
        val status = interstitialAd.checkAdStatus()

        // This returns before the counter or entrance is touched, so a call made during a load,
        // including a delayed retry, is dropped, not queued.
        if (status.isLoading) return

        // Only a non-retry call resets the count, which restarts the backoff at 2 seconds.
        if (!dontResetFailedTimes) failedTimes = 0.0

        entrance = newEntrance
        StatisticsManager.setStatWithInfoForAdSource("ad_request", entrance
            , TopOnAdSourceInfo.getAdSource(), null,
            TopOnAdSourceInfo.getInterPosition(), null)
        interstitialAd.load()
    }

    /**
     * Stores the entrance and listener before checking readiness, replacing any earlier listener.
     * When no ad is ready, it drops the listener, starts a load and returns false (the caller
     * reports adClose(false)).
     */
    fun showAd(entrance: String, activity: Activity, closeListener: AdCloseListener?): Boolean {
        this.entrance = entrance
        this.closeListener = closeListener
        return if (isReady()) {
            // The ad is shown over the activity passed here, which may differ from the one the
            // controller was built with.
            interstitialAd.show(activity, entrance)
            true
        } else {
            this.closeListener = null
            loadAd(entrance)
            false
        }
    }

    fun isReady(): Boolean {
        // showAd checks this to choose between showing and loading.
        return interstitialAd.isAdReady
    }
}
