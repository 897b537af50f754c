/*
 * Drives TopOn ad display by lazily building one banner, one interstitial and one reward
 * controller from manifest meta-data ids, then running show and hide requests on the UI thread.
 * Each show first resolves an Activity and checks the entrance switch in AdConfigManager, and a
 * path that cannot show reports a failed close to the listener. The three controller fields are
 * shared state created once by initAdIds, so initTopOnSdk or a first show attempt must run before
 * any ad can appear. Revenue callbacks are mapped to network labels and sent to AdAnalytics.
 */
package com.ss.baselib.base.ad.topon

import android.app.Activity
import androidx.annotation.Keep
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.netConfig.AdConfigManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import analytics.AdAnalytics
import dialogs.LoadingDialog
import topontest.TopOnTestFirm
import app.ads3.BannerAdController
import app.ads3.InterstitialAdController
import app.ads3.RewardAd

/**
 * TopOn 广告展示工具
 */
object TopOnAdUtil {
    /**
     * Null until initAdIds runs; once set, none of these is replaced, so each keeps the Activity
     * it was given at creation.
     */
    private var bannerAd: BannerAdController?= null
    private var interAd: InterstitialAdController?= null
    private var rewardAd: RewardAd?= null  //激励广告

    /**
     * Set by the first banner request that passes the entrance switch; later requests skip the
     * switch check, and hideBannerAds does not clear it.
     */
    private var bannerShown= false

    /**
     * Labels for the ids returned by getNetworkFirmId in revenue reports; an id missing here is
     * reported as unknown.
     */
    private val firmNames = hashMapOf(
        1 to "facebook",
        2 to "google admob",
        3 to "inmobi",
        5 to "applovin",
        6 to "mintegral",
        9 to "chartboost",
        10 to "tapjoy",
        11 to "ironsource",
        12 to "unity",
        13 to "vungle",
        14 to "adcolony",
        37 to "dt exchange",
        40 to "chartboost",
        50 to "pangle",
        66 to "topon adx",
        100543 to "bigoads",//max 显示为 47

        47 to "max"
    )

    @Keep
    fun showBannerAds(entrance: String) {
        if (!bannerShown) {
            if (!AdConfigManager.getInstance().isConfigOpen(entrance)) return
            bannerShown = true
        }
        // Also runs while the controller is still null, in which case showBannerOnUi does nothing.
        TaskManager.execTaskOnUIThread {
            showBannerOnUi()
        }
    }

    @Keep
    fun hideBannerAds() {
        TaskManager.execTaskOnUIThread {
            hideBanner()
        }
    }

    @Keep
    fun showFullVideoAD(isUnity: Boolean, entrance: String, listener: AdCloseListener?) {
        // When AppUtils.isFastDoubleClick returns true, this returns without calling the listener,
        // unlike the other failure paths.
        if (AppUtils.isFastDoubleClick()) {
            return
        }
        LogUtil.e("topon_inter", "showTopOnInterAD: $entrance")

        TaskManager.execTaskOnUIThread {
            tryShowInterAd(isUnity, listener, entrance)
        }
    }



    @Keep
    fun showRewardAD(isUnity: Boolean, entrance: String?, listener: RewardAdCloseListener?) {
        TaskManager.execTaskOnUIThread {
            tryShowRewardAd(isUnity, listener, entrance)
        }
    }

    /**
     * Failure paths report adClose(false, 0); when an existing ad's showAd returns false, it falls
     * back to the loading dialog and a delayed retry instead of failing at once.
     */
    private fun tryShowRewardAd(isUnity: Boolean, listener: RewardAdCloseListener?, entrance: String?) {
        val activity = AppUtils.getWeakActivity(isUnity)
        if (activity == null) {
            listener?.adClose(false,0)
            return
        }
        if (!AdConfigManager.getInstance().isConfigOpen(entrance)) {//广告开关没开
            listener?.adClose(false,0)
            return
        }
        val ad = rewardAd
        // With no instance, nothing is shown and the listener gets a failed close; the instances
        // are only created so a later call can show.
        if (ad != null) {
            // 5. 尝试直接显示
            if (!ad.showAd(activity, entrance, listener)) {
                // 如果直接显示失败，显示弹窗并尝试加载广告
                showLoadingAndLoadAd(activity, entrance, listener)
            }
        } else {
            // 没有实例，直接加载
            initAdIds(activity)
            listener?.adClose(false,0)
        }
    }

    /**
     * 显示插屏广告
     * @param isUnity 获取 Activity 时使用的标志
     * @param entrance 广告入口
     * @param listener 回调
     */
    private fun tryShowInterAd(
        isUnity: Boolean,
        listener: AdCloseListener?,
        entrance: String
    ) {
        // 1. 检查 Activity
        val activity = AppUtils.getWeakActivity(isUnity)
        if (activity == null) {
            listener?.adClose(false)
            return
        }

        // 2. 检查广告开关
        if (!AdConfigManager.getInstance().isConfigOpen(entrance)) {//广告开关没开
            listener?.adClose(false)
            return
        }

        val interAdRef = interAd
        if (interAdRef != null) {
            // 4. 尝试显示广告
            val ret = interAdRef.showAd(entrance, activity, listener)
            // No retry here: a refused interstitial is reported as a failed close straight away.
            if (!ret) {
                // 4.1 如果显示失败（比如上次加载的广告已过期/不可用），走关闭流程
                listener?.adClose(false)
            }
        } else {
            // 6. 没有广告实例，只初始化，不显示（下次再点击）
            initAdIds(activity)
            listener?.adClose(false)
        }
    }

    /**
     * Runs after the five second delay. The isShowing check makes it do nothing when the dialog is
     * already gone, so then it neither shows the ad nor calls the listener; the result of the
     * second showAd is not checked.
     */
    private fun onDialogTimeout(dialog: LoadingDialog, activity: Activity, entrance: String?, listener: RewardAdCloseListener?) {
        if (dialog.isShowing()) {
            dialog.dismiss()
            val ad = rewardAd
            if (ad != null && ad.isAdReady()) {
                ad.showAd(activity, entrance, listener)
            } else {
                notifyRewardClosed(listener)
            }
        }
    }

    /**
     * Debug builds turn on network logging, log the SDK version and set a test firm id before
     * init. App id and key come from manifest meta-data, and the stored UUID is passed as user_id.
     */
    fun initTopOnSdk(activity: Activity) {
        if (AppUtils.isDebuggable(activity)) {
            ATSDK.setNetworkLogDebug(true)
            LogUtil.i("topon", "TopOn SDK version: ${ATSDK.getSDKVersionName()}")
            TopOnTestFirm.setTestFirmId(AppUtils.getAppMetaDataString(activity, "TopOnTestFirmId"))
        }
        ATSDK.init(BaseLibApp.getAppContext(), AppUtils.getAppMetaDataString(activity, "TopOnAppId"), AppUtils.getAppMetaDataString(activity, "TopOnAppKey"))
        ATSDK.initCustomMap(mapOf(
            "user_id" to SharedPreferencesDataManager.getInstance().getUUID()
        ))

        //添加测试设备
        if(AppUtils.isDebuggable(activity)) {
            ATSDK.testModeDeviceInfo(
                BaseLibApp.getAppContext()
            ) { deviceInfo: String ->
                LogUtil.i(
                    "topon",
                    "deviceInfo: $deviceInfo"
                )
            }
        }
        initAdIds(activity)
    }

    /**
     * Creates the reward, interstitial and banner controllers in that order; each initializer
     * returns without change when its field is set, so calls from the show paths keep the existing
     * instances.
     */
    fun initAdIds(activity: Activity) {
        //初始化广告id
        val rewardAdId = AppUtils.getAppMetaDataString(activity, "TopOnRewardAdId")
        initRewardAd(activity, rewardAdId)
        val interAdId = AppUtils.getAppMetaDataString(activity, "TopOnInterAdId")//topon广告id (plmt id
        initInterAd(activity, interAdId)
        val bannerAdId = AppUtils.getAppMetaDataString(activity, "TopOnBannerAdId")
        initBannerAd(activity, bannerAdId)
    }

    fun initBannerAd(activity: Activity, bannerAdId: String) {
        if (bannerAd == null) {
            bannerAd = BannerAdController(activity, bannerAdId)
        }
    }

    private fun initInterAd(activity: Activity, interAdId: String) {
        if (interAd == null) {
            interAd = InterstitialAdController(activity, interAdId)
        }
    }

    private fun initRewardAd(activity: Activity, rewardAdId: String) {
        if (rewardAd == null) {
            rewardAd = RewardAd(activity, rewardAdId)
        }
    }

    // 显示加载弹窗，5 秒后若广告已就绪则再次展示
    private fun showLoadingAndLoadAd(activity: Activity, entrance: String?, listener: RewardAdCloseListener?) {
        // The lambda given to LoadingDialog reports a failed reward close; onDialogTimeout later
        // decides between showing a ready ad and a failed close.
        val dialog = LoadingDialog(activity) { notifyRewardClosed(listener) }
        TaskManager.execTaskOnUIThread { showLoadingDialog(dialog) }
        TaskManager.execTaskOnUIThreadDelay({ onDialogTimeout(dialog, activity, entrance, listener) }, 5000L)
    }

    private fun notifyRewardClosed(listener: RewardAdCloseListener?) {
        listener?.adClose(false, 0)
    }

    private fun showLoadingDialog(dialog: LoadingDialog) {
        dialog.show()
    }

    private fun showBannerOnUi() {
        bannerAd?.attachToContainer()
    }

    private fun hideBanner() {
        bannerAd?.removeFromContainer()
    }

    /**
     * Sends one revenue event tagged topon, with the network label, TopOn ad format, placement id
     * as scenario and publisher revenue; a null info is ignored.
     */
    fun reportAdRevenue(info: ATAdInfo?, isRewardVideo: Boolean) {
        if(info == null) return
        val networkName = getFirmName(info.getNetworkFirmId())
        val format = info.getTopOnAdFormat()

        val scenario = info.getTopOnPlacementId()
        val value = info.getPublisherRevenue()
        AdAnalytics.trackAdRevenue(
            "topon",
            networkName,
            format,
            scenario,
            value,
            isRewardVideo
        )
    }

    /**
     * For example, 50 gives pangle and 47 gives max, while an unlisted id such as 4 gives unknown.
     */
    fun getFirmName(firmId: Int): String {
        val name = firmNames[firmId]
        if(name == null){
            return "unknown"
        }
        return name
    }
}
