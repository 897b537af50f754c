/*
 * Shows an ATBannerView pinned to the bottom center of an activity's content view, sized to the
 * screen width at a 6.4:1 ratio. The constructor sets the placement, a listener and local extras.
 * It then attaches the view, requests one ad and detaches it again, so a later attachToContainer
 * call is what makes the banner visible. The loading flag is set by loadAd and cleared only by the
 * loaded or failed callbacks, so no second request goes out while one is pending. Requests, shows,
 * clicks, closes and failures are reported to StatisticsManager under the current entrance.
 */
package app.ads3

import adconfig.TopOnAdSourceInfo
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.ss.baselib.base.ad.topon.TopOnAdUtil
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.stat.util.DisplayUtils
import com.ss.baselib.base.util.LogUtil

/**
 * 横幅广告控制器
 */
class BannerAdController(activity: Activity, adUnitId:String) {
    //广告对象
    private val bannerView = ATBannerView(activity)
    //广告容器
    private val container: ViewGroup
    /**
     * 加载广告锁，false 时可以加载广告，true 时则不能加载
     */
    private var loading = false
    /**
     * 广告加载失败的次数
     */
    private var loadFailTimes = 0.0
    /**
     * 当前的广告位置标记
     */
    private var entrance = TopOnAdSourceInfo.getBannerEntrance()

    /**
     * The listener is installed before the first loadAd so that its loaded or failed callback can
     * clear loading. The container is assigned here because it is a val.
     */
    init {
        bannerView.setPlacementId(adUnitId)

        bannerView.setBannerAdListener(object : ATBannerListener {
            override fun onBannerShow(atAdInfo: ATAdInfo) {
                LogUtil.e("topon_banner","onAdDisplayed $atAdInfo")
                // entrance is read when the callback fires, so the show is credited to the
                // entrance given to the most recent loadAd.
                StatisticsManager.setStatWithInfoForAdSource("ad_show", entrance
                    , TopOnAdSourceInfo.getAdSource(), TopOnAdUtil.getFirmName(atAdInfo.networkFirmId),
                    TopOnAdSourceInfo.getBannerPosition(), atAdInfo.networkPlacementId)

                TopOnAdUtil.reportAdRevenue(atAdInfo, false)
            }

            override fun onBannerLoaded() {
                LogUtil.e("topon_banner","onBannerLoaded")
                // This callback and onBannerFailed are the only places that clear loading; until
                // one of them fires, every loadAd call is refused.
                loadFailTimes = 0.0
                loading = false
            }

            override fun onBannerFailed(adError: AdError) {
                LogUtil.e("topon_banner","onBannerFailed:${adError.desc}")
                StatisticsManager.setStatWithInfoForAdSource("ad_failed", entrance
                    , TopOnAdSourceInfo.getAdSource(), null,
                    TopOnAdSourceInfo.getBannerPosition(), null)

                // The count grows with each consecutive failure until a load succeeds or loadAd
                // resets it.
                loadFailTimes += 1
                loading = false
            }

            override fun onBannerClicked(atAdInfo: ATAdInfo) {
                LogUtil.e("topon_banner","onBannerClicked")
                StatisticsManager.setStatWithInfoForAdSource("ad_click", entrance
                    , TopOnAdSourceInfo.getAdSource(), TopOnAdUtil.getFirmName(atAdInfo.networkFirmId),
                    TopOnAdSourceInfo.getBannerPosition(), atAdInfo.networkPlacementId)
            }

            override fun onBannerClose(atAdInfo: ATAdInfo) {
                LogUtil.e("topon_banner","onAdHidden:")
                StatisticsManager.setStatWithInfoForAdSource("ad_close", entrance
                    , TopOnAdSourceInfo.getAdSource(), TopOnAdUtil.getFirmName(atAdInfo.networkFirmId),
                    TopOnAdSourceInfo.getBannerPosition(), atAdInfo.networkPlacementId)
            }

            // Automatic refreshes are not reported as requests and change neither loading nor
            // loadFailTimes.
            override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo) {

            }

            override fun onBannerAutoRefreshFail(adError: AdError) {
                LogUtil.e("topon_banner","onBannerAutoRefreshFail:${adError.desc}")
            }
        })


        val maxWidth = DisplayUtils.getScreenWidth(activity)
        // Integer pixels: a 1080 px wide screen gives 1080 / 6.4 = 168.75, which toInt truncates
        // to 168 px high.
        val maxHeight = (maxWidth / 6.4f).toInt()

        val bannerParams = FrameLayout.LayoutParams(maxWidth, maxHeight)
            .apply {
                // These are FrameLayout parameters, and the content container receives them when
                // attachToContainer adds the view.
                gravity = android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL
            }
        bannerView.layoutParams = bannerParams
        // The !! throws a NullPointerException if the activity has no view with the content id.
        container = activity.findViewById<ViewGroup>(android.R.id.content)!!

        // The SDK receives the same width and height as the layout, plus the stored uuid and the
        // package name.
        val localExtra = HashMap<String, Any>()
        /**
         * 中文名:宽
         */
        localExtra["key_width"] = maxWidth
        /**
         * 中文名:高
         */
        localExtra["key_height"] = maxHeight

        /**
         * 中文名: 用户ID
         */
        localExtra["user_id"] = SharedPreferencesDataManager.getInstance().uuid

        /**
         * 中文名: 自定义数据
         */
        localExtra["user_custom_data"] = activity.packageName

        bannerView.setLocalExtra(localExtra)

        //挂载到容器后加载一次广告，再从容器移除
        attachToContainer()
        loadAd()
        // The ad is requested while the view is attached, and the view is then detached, so
        // nothing shows until attachToContainer runs again.
        removeFromContainer()
    }

    /**
     * 加载广告
     * @param newEntrance 新位置
     * @param dontResetLoadFailTimes 为 true 时不重置加载失败的次数
     */
    fun loadAd(newEntrance: String = entrance, dontResetLoadFailTimes: Boolean = false) {
        // A call during a pending request returns without changing entrance or the failure count.
        if (loading) {
            LogUtil.e("topon_banner","adLoading no request")
            return
        }
        // A direct call starts the failure count from zero; passing true keeps it across retries.
        if (!dontResetLoadFailTimes) loadFailTimes = 0.0

        loading = true
        LogUtil.e("topon_banner","loadAd")
        // entrance is updated before the request is reported, so ad_request and every later event
        // carry the new value.
        entrance = newEntrance
        StatisticsManager.setStatWithInfoForAdSource("ad_request", entrance
            , TopOnAdSourceInfo.getAdSource(), null,
            TopOnAdSourceInfo.getBannerPosition(), null)
        bannerView.loadAd()
    }

    /**
     * 挂载到父容器上
     */
    fun attachToContainer() {
        // indexOfChild gives -1 only when the banner is not a direct child, so repeated calls add
        // it at most once; addView would throw if the view already had a parent.
        if (container.indexOfChild(bannerView) != -1) {
            return
        }

        container.addView(bannerView)
    }

    /**
     * 从父容器上移除自己
     */
    fun removeFromContainer() {
        // removeView does nothing when the banner is not a child, so calling this twice is
        // harmless.
        container.removeView(bannerView)
    }

}
