/*
 * Drives one AppLovin MAX banner pinned to the bottom of an activity. Construction wires the load
 * and revenue listeners, sizes the view and starts the first load. show attaches the view to the
 * activity's content root and starts auto-refresh, and destroy detaches it and stops refresh.
 * loadAd and the listener share the loading flag and retryCount: a failed load schedules a retry
 * with a growing delay, and a successful load resets both. Every step sends an ad_* stat under the
 * current entrance.
 */
package ads.reward

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.DisplayUtils
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import adsource.AdSourceInfo
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class BannerAdManager(activity: Activity, adUnitId: String) {
    private val adView: MaxAdView = MaxAdView(adUnitId, activity)
    private val container: ViewGroup
    /**
     * The entrance used in every stat. Each accepted loadAd call replaces it, so clicks and closes
     * report the entrance of the last request.
     */
    private var entrance: String = AdSourceInfo.bannerEntrance()

    /**
     * Network and placement of the last loaded ad, null until the first success. Failed loads
     * don't clear them, so later stats keep the previous ad's values.
     */
    private var adNetwork: String? = null
    private var thirdPartyAdPlacementId: String? = null

    private var retryCount = 0.0
    /**
     * True from an accepted loadAd until onAdLoaded or onAdLoadFailed clears it.
     */
    private var loading = false

    init {
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                LogUtil.e(TAG, "onAdLoaded")

                // Stored on the manager so that the click, close, show and error stats carry these
                // values.
                adNetwork = ApplovinAdUtil.normalizeNetworkName(maxAd.networkName)
                thirdPartyAdPlacementId = ApplovinAdUtil.getPlacementId(maxAd)

                LogUtil.d(
                    TAG,
                    "onAdLoaded: adNetwork:" + adNetwork + "; thirdPartyAdPlacementId:" + thirdPartyAdPlacementId + ";"
                )
                // A success ends the backoff, so the next failure waits 2 seconds again.
                retryCount = 0.0
                loading = false
            }

            override fun onAdLoadFailed(adUnitId: String, errorCode: MaxError) {
                LogUtil.e(TAG, "onAdLoadFailed:errorCode:" + errorCode)
                // Network and placement go as null because a failed load provides no MaxAd.
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed",
                    entrance,
                    AdSourceInfo.sourceName(),
                    null,
                    AdSourceInfo.bannerSourceType(),
                    null
                )
                // loading must be cleared before the delayed retry runs, or that retry's loadAd
                // would hit the in-flight guard and return.
                retryCount++
                loading = false
                // retryCount is incremented first, so waits run 2, 4, 8, 16, 32, then 64 seconds
                // and stay at 64 from the sixth failure on. It is a Double so pow can take it
                // directly.
                val delaySeconds = 2.0.pow(min(6.0, retryCount)).toLong()
                // The retry runs on TaskManager's pool and takes the default entrance,
                // this.entrance. For example, a third failure gives 2^3 = 8 s, which is passed as
                // 8000 ms.
                TaskManager.execThreadPoolTaskDelay({ loadAd(isRetry = true) }, TimeUnit.SECONDS.toMillis(delaySeconds))
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                LogUtil.e(TAG, "onAdDisplayed")
            }

            override fun onAdClicked(maxAd: MaxAd) {
                LogUtil.e(TAG, "onAdClicked")

                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    entrance,
                    AdSourceInfo.sourceName(),
                    adNetwork,
                    AdSourceInfo.bannerSourceType(),
                    thirdPartyAdPlacementId
                )
            }

            override fun onAdHidden(maxAd: MaxAd) {
                LogUtil.e(TAG, "onAdHidden:")

                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",
                    entrance,
                    AdSourceInfo.sourceName(),
                    adNetwork,
                    AdSourceInfo.bannerSourceType(),
                    thirdPartyAdPlacementId
                )
            }

            // Both are left empty because the MaxAdViewAdListener interface requires them.
            override fun onAdCollapsed(ad: MaxAd?) {}

            override fun onAdExpanded(ad: MaxAd?) {}

            override fun onAdDisplayFailed(maxAd: MaxAd, errorCode: MaxError) {
                LogUtil.e(TAG, "onAdDisplayFailed:errorCode:" + errorCode + " \n " + maxAd)
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",
                    entrance,
                    AdSourceInfo.sourceName(),
                    adNetwork,
                    AdSourceInfo.bannerSourceType(),
                    thirdPartyAdPlacementId
                )
                // Requests a fresh ad with the backoff reset. This is ignored if a load is already
                // running.
                loadAd()
            }
        })
        adView.setRevenueListener { ad ->
            LogUtil.e(TAG, "onAdRevenuePaid:")

            // ad_show is recorded from the revenue callback, not from onAdDisplayed.
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_show",
                entrance,
                AdSourceInfo.sourceName(),
                adNetwork,
                AdSourceInfo.bannerSourceType(),
                thirdPartyAdPlacementId
            )
            // Banners always pass false as trackRevenue's second argument, while the interstitial
            // reads a manifest flag instead.
            ApplovinAdUtil.trackRevenue(ad, false)
        }
        // The banner is 50dp high, converted to pixels, full width and pinned to the bottom
        // center.
        val height = DisplayUtils.dip2px(BaseLibApp.appContext, 50f)
        // The layout params are set here, before show adds the view, so addView keeps them.
        adView.setLayoutParams(
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
            ).also { it.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
        )
        // The banner is overlaid on the activity's content root, not placed in a caller layout.
        container = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The listeners are set above, before this first load, so the first load's callbacks reach
        // them.
        loadAd()
    }

    /**
     * After removal indexOfChild returns -1, so show can attach the view again.
     */
    fun destroy() {
        container.removeView(adView)
        // Stopping refresh after removal keeps the detached view from refreshing. show's
        // startAutoRefresh turns it back on.
        adView.stopAutoRefresh()
    }

    /**
     * Both defaults suit a plain reload: the last entrance is kept and the backoff restarts.
     */
    fun loadAd(entrance: String = this.entrance, isRetry: Boolean = false) {
        // Only one request is in flight at a time. A call made while loading is dropped before its
        // entrance is stored, so that entrance is never recorded.
        if (loading) {
            LogUtil.e(TAG, "adLoading no request")
            return
        }
        // Only the scheduled retry passes isRetry = true and keeps the backoff growing. Any other
        // call restarts it from zero.
        if (!isRetry) {
            retryCount = 0.0
        }
        loading = true
        LogUtil.e(TAG, "loadAd")
        this.entrance = entrance
        // Network and placement are not known before a load, so ad_request sends null for both.
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance,
            AdSourceInfo.sourceName(),
            null,
            AdSourceInfo.bannerSourceType(),
            null
        )
        // The result arrives through the listener set in init, which clears loading.
        adView.loadAd()
    }

    fun show() {
        // Calling show repeatedly is harmless. addView on a view that already has a parent would
        // throw.
        if (container.indexOfChild(adView) != -1) {
            return
        }
        container.addView(adView)
        // Install days are sent as the placement string, so 3 days gives "3".
        adView.setPlacement(StatAppUtil.getInstallDays().toString())
        // Refresh starts only after the view is attached.
        adView.startAutoRefresh()
    }

    companion object {
        private const val TAG = "applovin_banner"
    }
}
