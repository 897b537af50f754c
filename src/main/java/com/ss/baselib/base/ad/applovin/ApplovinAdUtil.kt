/*
 * Keeps one rewarded, one interstitial and one banner manager, plus a banner latch, as shared
 * mutable state. initSdk starts the SDK, and its callback sets the user id and creates the
 * managers from manifest metadata. Each public show call hops to the UI thread, resolves an
 * activity, checks the entrance config, then shows the ad or reports failure to the listener. When
 * a manager is still missing, the show paths call initAdUnit themselves, so the ad is created on
 * demand but not shown on that call.
 */
package com.ss.baselib.base.ad.applovin

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import ads.reward.BannerAdManager
import ads.reward.InterstitialAdManager
import ads.reward.RewardedAdManager
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.netConfig.AdConfigManager
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import analytics.AdAnalytics
import dialogs.LoadingDialog
import java.util.Locale

object ApplovinAdUtil {


    var rewardedAd: RewardedAdManager? = null
    var interstitialAd: InterstitialAdManager? = null
    var bannerAd: BannerAdManager? = null
    /**
     * Once set true, later showBannerAds calls skip the config check. For example, "home" closed
     * returns, "game" open sets the latch, then "home" shows.
     */
    var bannerShown = false//是否调用过showBanner


    @Keep
    fun hideBannerAds() {
        // destroy runs on the UI thread, but bannerAd keeps its reference afterwards.
        TaskManager.execTaskOnUIThread { hideBanner() }
    }


    private fun hideBanner() {
        bannerAd?.destroy()
    }

    private fun onSdkInitialized(activity:Activity, configuration: AppLovinSdkConfiguration?) {
        LogUtil.d("applovin_sdk", "applovin init success")
        // The SDK only gets a non-empty uuid as user id; otherwise a stat event is logged. Ad
        // units are created in both cases.
        if (!TextUtils.isEmpty(SharedPreferencesDataManager.getInstance().uuid)) {
            val sdk = AppLovinSdk.getInstance(activity)
            sdk.userIdentifier = SharedPreferencesDataManager.getInstance().uuid
        } else {
            StatisticsManager.setStatWithInfo("applovin_inited_not_uuid")
        }
        initAdUnit(activity)
    }

    // Shows a loading dialog and retries the rewarded ad after 5 seconds
    private fun showRewardedWithDialog(
        activity: Activity,
        entrance: String,
        listener: RewardAdCloseListener?
    ) {
        // Closing the dialog reports a failed reward (false, 0) to the listener.
        val dialog = LoadingDialog(activity) {
            notifyRewardClosed(listener)
        }
        TaskManager.execTaskOnUIThread { dialog.show() }
        TaskManager.execTaskOnUIThreadDelay({
            // Does nothing if the dialog is already gone after 5000 ms. Otherwise it shows the ad
            // if it is ready by then, else it reports (false, 0).
            if (dialog.isShowing) {
                dialog.dismiss()
                val ad = rewardedAd
                if (ad != null && ad.isAdReady()) {
                    ad.show(activity, entrance, listener)
                } else {
                    listener?.adClose(false, 0)
                }
            }
        }, 5000L)
    }

    private fun notifyRewardClosed(listener: RewardAdCloseListener?) {
        if (listener != null) {
            listener.adClose(false, 0)
        }
    }

    @Keep
    fun showBannerAds(entrance: String) {
        // The config check runs only until the first permitted entrance sets the latch.
        if (!bannerShown) {
            if (!AdConfigManager.getInstance().isConfigOpen(entrance)) {
                return
            }
            bannerShown = true
        }
        TaskManager.execTaskOnUIThread { showBanner() }
    }


    private fun showBanner() {
        bannerAd?.show()
    }

    @Keep
    fun showFullVideoAD(
        isUnity: Boolean,
        entrance: String,
        listener: AdCloseListener?
    ) {
        // A rejected double click returns without calling the listener.
        if (AppUtils.isFastDoubleClick()) {
            return
        }

        LogUtil.e("applovin_inter", "showInterAD: $entrance")
        TaskManager.execTaskOnUIThread { showInterstitialInternal(isUnity, listener, entrance) }
    }

    private fun showInterstitialInternal(
        isUnity: Boolean,
        listener: AdCloseListener?,
        entrance: String
    ) {
        // Checks run in order: activity, entrance config, manager presence, readiness. Each
        // failure calls adClose(false).
        val activity = AppUtils.getWeakActivity(isUnity)
        if (activity == null) {
            listener?.adClose(false)
            return
        }
        if (!AdConfigManager.getInstance().isConfigOpen(entrance)) {
            if (listener != null) {
                listener.adClose(false)
            }
            return
        }
        val ad = interstitialAd
        if (ad != null) {
            if (ad.isAdReady) {
                ad.show(entrance, listener)
            } else {
                if (listener != null) {
                    listener.adClose(false)
                }
            }
        } else {
            // With no interstitial yet, this only creates the ad units, and nothing is shown on
            // this call: the listener is told so.
            initAdUnit(activity)
            listener?.adClose(false)
        }
    }

    @Keep
    fun showRewardAD(
        isUnity: Boolean,
        entrance: String,
        listener: RewardAdCloseListener?
    ) {
        if (AppUtils.isFastDoubleClick()) {
            return
        }
        TaskManager.execTaskOnUIThread { showRewardedInternal(isUnity, listener, entrance) }
    }

    private fun showRewardedInternal(
        isUnity: Boolean,
        listener: RewardAdCloseListener?,
        entrance: String
    ) {
        val activity = AppUtils.getWeakActivity(isUnity)
        if (activity == null) {
            listener?.adClose(false, 0)
            return
        }
        // Same checks as the interstitial path, but failures report (false, 0).
        if (!AdConfigManager.getInstance().isConfigOpen(entrance)) {
            if (listener != null) {
                listener.adClose(false, 0)
            }
            return
        }
        val ad = rewardedAd
        if (ad != null) {
            // A false result means the ad was not shown, so the dialog path waits 5 seconds and
            // retries once.
            if (!ad.show(activity, entrance, listener)) {
                showRewardedWithDialog(activity, entrance, listener)
            }
        } else {
            initAdUnit(activity)
            listener?.adClose(false, 0)
        }
    }


    fun trackRevenue(ad: MaxAd?, isShown: Boolean) {
        // A null ad is ignored and nothing is tracked.
        if (ad == null) {
            return
        }

        val networkName = ad.networkName
        AdAnalytics.trackAdRevenue(
            "applovin",
            normalizeNetworkName(networkName),
            ad.format.label,
            ad.adUnitId,
            ad.revenue,
            isShown,
        )
    }

    fun normalizeNetworkName(originalNetworkName: String): String {
        // ROOT locale keeps lowercasing independent of the device language. For example,
        // "AppLovin" becomes "applovin", and "Unity Ads" is mapped to "unity" instead of "unity
        // ads".
        var networkName = originalNetworkName.lowercase(Locale.ROOT)
        if (originalNetworkName == "Unity Ads") {
            networkName = "unity"
        }
        return networkName
    }

    fun getPlacementId(maxAd: MaxAd): String {
        // Parses the ad's toString output. For example, "...thirdPartyAdPlacementId=123, x=1"
        // gives "123". Without a following comma, the whole rest of the string is returned.
        return maxAd.toString().substringAfter("thirdPartyAdPlacementId=", "").substringBefore(',')
    }

    @Keep
    fun initAdUnit(activity: Activity) {
        LogUtil.e("applovin_sdk", "initAdUnit")

        // Each create step skips an empty id and keeps an existing manager, so repeated calls from
        // the show paths leave current managers in place.
        val adUnitId = AppUtils.getAppMetaDataString(activity, "MaxRewardAdId")
        createRewardedAd(activity, adUnitId)

        val adUnitIdInter = AppUtils.getAppMetaDataString(activity, "MaxInterAdId")
        createInterstitialAd(activity, adUnitIdInter)

        val adUnitIdBanner = AppUtils.getAppMetaDataString(activity, "MaxBannerAdId")
        createBannerAd(activity, adUnitIdBanner)
    }

    private fun createBannerAd(activity: Activity, adUnitId: String) {
        if (TextUtils.isEmpty(adUnitId)) {
            return
        }
        if (bannerAd == null) {
            bannerAd = BannerAdManager(activity, adUnitId)
        }
    }

    private fun createInterstitialAd(activity: Activity, adUnitId: String) {
        if (TextUtils.isEmpty(adUnitId)) {
            return
        }
        if (interstitialAd == null) {
            interstitialAd = InterstitialAdManager(activity, adUnitId)
        }
    }

    private fun createRewardedAd(activity: Activity, adUnitId: String) {
        if (TextUtils.isEmpty(adUnitId)) {
            return
        }
        if (rewardedAd == null) {
            rewardedAd = RewardedAdManager(activity, adUnitId)
        }
    }


    fun initSdk(activity: Activity) {
        val sdk = AppLovinSdk.getInstance(activity)
        // Provider and logging are set before initializeSdk, whose callback runs onSdkInitialized
        // and, through it, initAdUnit.
        sdk.mediationProvider = "max"
        sdk.settings.setVerboseLogging(AppUtils.isDebuggable(activity))
        sdk.initializeSdk(AppLovinSdk.SdkInitializationListener { appLovinSdkConfiguration ->
            onSdkInitialized(activity,appLovinSdkConfiguration)
        })
    }

    fun showDebugger(context: Context) {
        // Opens the SDK's mediation debugger for the given context.
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }
}
