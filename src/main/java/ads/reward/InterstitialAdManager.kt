/*
 * Wraps one AppLovin MAX interstitial. It loads on construction, and show either displays a ready
 * ad or starts a load and returns false. The listener and loadAd share loading and retryCount, so
 * a failed load retries with a growing delay and a success resets both. A close or a display
 * failure notifies the stored AdCloseListener and preloads the next ad. Each event sends an ad_*
 * stat under the current entrance.
 */
package ads.reward

import android.app.Activity
import adupload.AdUploadManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.common.AdPlatUtil
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.cashout.bean.UploadAdParam
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import adsource.AdSourceInfo
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class InterstitialAdManager(activity: Activity, adUnitId: String) {
    private val interstitialAd: MaxInterstitialAd = MaxInterstitialAd(adUnitId, activity)

    /**
     * Every show call replaces this, so only the latest caller hears adClose. When it is null,
     * nobody is told.
     */
    private var closeListener: AdCloseListener? = null
    /**
     * Both show and accepted loadAd calls set this, and every stat reads it.
     */
    private var entrance: String = AdSourceInfo.interstitialEntrance()

    private var retryCount = 0.0
    private var loading = false

    /**
     * Reads MAX's own readiness; the loading flag plays no part in it.
     */
    val isAdReady: Boolean get() = interstitialAd.isReady

    init {
        interstitialAd.setListener(object : MaxAdListener {
            // These fields belong to the listener and are overwritten on each successful load.
            // Later show, click and close stats report the most recent ad.
            private var adNetwork: String? = null
            private var thirdPartyAdPlacementId: String? = null

            override fun onAdLoaded(maxAd: MaxAd) {
                LogUtil.e(TAG, "onAdLoaded")

                adNetwork = ApplovinAdUtil.normalizeNetworkName(maxAd.networkName)
                thirdPartyAdPlacementId = ApplovinAdUtil.getPlacementId(maxAd)

                LogUtil.d(
                    TAG,
                    "onAdLoaded: adNetwork:" + adNetwork + "; thirdPartyAdPlacementId:" + thirdPartyAdPlacementId + ";"
                )
                // Success clears the backoff and the in-flight flag together, so the next loadAd
                // is accepted and a later failure starts again at 2 seconds.
                retryCount = 0.0
                loading = false
            }

            override fun onAdLoadFailed(adUnitId: String, errorCode: MaxError) {
                LogUtil.e(TAG, "onAdLoadFailed:errorCode:" + errorCode)
                // A failed load has no MaxAd, so network and placement go as null.
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed",
                    entrance,
                    AdSourceInfo.sourceName(),
                    null,
                    AdSourceInfo.interstitialSourceType(),
                    null
                )
                // Clearing loading before the delayed retry lets its loadAd pass the in-flight
                // guard.
                retryCount++
                loading = false
                // retryCount is incremented first, so waits run 2, 4, 8, 16, 32, then 64 seconds
                // and stay capped at 64.
                val delaySeconds = 2.0.pow(min(6.0, retryCount)).toLong()
                // The retry is scheduled on TaskManager's pool. The default entrance means it
                // reports the latest one. For example, a fourth failure waits 16000 ms.
                TaskManager.execThreadPoolTaskDelay({ loadAd(isRetry = true) }, TimeUnit.SECONDS.toMillis(delaySeconds))
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                LogUtil.e(TAG, "onAdDisplayed")

                // Only the interstitial show stat carries maxAd.revenue as an extra argument.
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show",
                    entrance,
                    AdSourceInfo.sourceName(),
                    adNetwork,
                    AdSourceInfo.interstitialSourceType(),
                    thirdPartyAdPlacementId,
                    maxAd.revenue
                )
                // The manifest meta-data flag decides the second argument passed to trackRevenue.
                val isAdJoinFc = AppUtils.getAppMetaDataBoolean(activity, "InterAdJoinFc")
                ApplovinAdUtil.trackRevenue(maxAd, isAdJoinFc)
                // The persisted interstitial show count goes up once per displayed ad.
                SharedPreferencesDataManager.getInstance().increaseInterAdShowTimes()
            }

            override fun onAdHidden(maxAd: MaxAd) {
                LogUtil.e(TAG, "onInterstitialVideoAdClosed:")

                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",
                    entrance,
                    AdSourceInfo.sourceName(),
                    adNetwork,
                    AdSourceInfo.interstitialSourceType(),
                    thirdPartyAdPlacementId
                )
                // The upload, with type "I", happens only when AdPlatUtil.isAdUpload is set, and
                // it comes before the listener is told.
                if (AdPlatUtil.isAdUpload) {
                    AdUploadManager.getInstance().uploadAd(UploadAdParam("I"))
                }
                // The listener gets true after a normal close and false on display failure (see
                // onAdDisplayFailed). Either way, a new ad is then preloaded.
                closeListener?.adClose(true)
                // Uses the default entrance, so the preload reports the entrance of the ad that
                // was just closed.
                loadAd()
            }

            override fun onAdClicked(maxAd: MaxAd) {
                LogUtil.e(TAG, "onInterstitialVideoAdPlayClicked")

                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    entrance,
                    AdSourceInfo.sourceName(),
                    adNetwork,
                    AdSourceInfo.interstitialSourceType(),
                    thirdPartyAdPlacementId
                )
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, errorCode: MaxError) {
                LogUtil.e(TAG, "onAdDisplayFailed:errorCode:" + errorCode + " \n " + maxAd)
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",
                    entrance,
                    AdSourceInfo.sourceName(),
                    adNetwork,
                    AdSourceInfo.interstitialSourceType(),
                    thirdPartyAdPlacementId
                )
                // The display failed, so the listener hears false. The same reload follows as
                // after a close.
                closeListener?.adClose(false)
                loadAd()
            }
        })
        // This runs after setListener, so the first load's callbacks reach the listener above.
        loadAd()
    }

    /**
     * The defaults keep the last entrance and restart the backoff. show passes its own entrance
     * instead.
     */
    fun loadAd(entrance: String = this.entrance, isRetry: Boolean = false) {
        // Only one request is in flight at a time. A dropped call does not update entrance.
        if (loading) {
            LogUtil.e(TAG, "adLoading no request")
            return
        }
        if (!isRetry) {
            retryCount = 0.0
        }
        loading = true
        LogUtil.e(TAG, "loadAd")
        this.entrance = entrance
        // ad_request is sent before the SDK call, with null network and placement because no ad is
        // known yet.
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance,
            AdSourceInfo.sourceName(),
            null,
            AdSourceInfo.interstitialSourceType(),
            null
        )
        // The outcome arrives in onAdLoaded or onAdLoadFailed, and both clear loading.
        interstitialAd.loadAd()
    }

    /**
     * Returns true only when an ad was ready and showAd was called. The stored listener then hears
     * true on close or false on display failure.
     */
    fun show(entrance: String, closeListener: AdCloseListener?): Boolean {
        // Entrance and listener are stored before the readiness check. Stats from a fallback load
        // then use the new entrance.
        this.entrance = entrance
        this.closeListener = closeListener
        if (isAdReady) {
            // Install days are sent as the placement, so 12 days becomes "12".
            interstitialAd.showAd(StatAppUtil.getInstallDays().toString())
            return true
        } else {
            // Returns false after starting a load with the backoff reset. If a load is already
            // running, nothing new is requested.
            loadAd(entrance)
        }
        return false
    }

    companion object {
        private const val TAG = "applovin_inter"
    }
}
