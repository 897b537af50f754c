/*
 * Wraps one AppLovin MAX rewarded ad unit: it starts loading as soon as it is built, reloads after
 * every close or display failure, and retries failed loads with a growing delay. Callers check
 * isAdReady or call show, which stores the entrance and close listener that the ad callbacks later
 * use for statistics and for reporting the reward count. The listener keeps the loaded ad's
 * network and placement, plus reward state that runs from load through play to close. A loading
 * flag keeps only one request in flight. After each display, a short tip view fades out over the
 * top activity.
 */
package ads.reward

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adupload.AdUploadManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ss.baselib.R
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.common.AdPlatUtil
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.cashout.bean.UploadAdParam
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import adsource.AdSourceInfo
import activity.TopActivityHolder

class RewardedAdManager(activity: Activity, adUnitId: String){

    /**
     * A single MAX rewarded instance for this unit and activity; every load and show in this class
     * goes through it.
     */
    private var rewardedAd: MaxRewardedAd = MaxRewardedAd.getInstance(adUnitId, activity)
    /**
     * Counts consecutive failed loads and is a Double so it can feed pow directly; a successful
     * load or a non-retry loadAd call resets it.
     */
    private var retryCount: Double = 0.0
    /**
     * Set when a request is sent and cleared only by onAdLoaded or onAdLoadFailed; while it is
     * true, loadAd returns without requesting.
     */
    private var loading = false
    /**
     * Label attached to every statistics event; each loadAd and show call overwrites it, so events
     * after a show carry that show's entrance.
     */
    private var entrance = AdSourceInfo.rewardEntrance()
    /**
     * Replaced on every show call, even when no ad is ready, so display failure and close report
     * to whichever listener was set last.
     */
    private var closeListener: RewardAdCloseListener? = null

    init {
        rewardedAd.setListener(object : MaxRewardedAdListener {
            // Reward amount handed to the close listener; zeroed on every new load.
            private var rewardCount = 0

            /** 视频播放完成标记；奖励数量为 0 时按 1 次奖励计算 */
            private var rewardGranted = false

            // Network and placement of the last loaded ad, reused by the click, show, error and
            // close events of that ad.
            private var adNetwork: String? = null
            private var placementId: String? = null

            override fun onAdClicked(maxAd: MaxAd) {
                LogUtil.e(TAG, "onAdClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    entrance,
                    AdSourceInfo.sourceId,
                    adNetwork,
                    AdSourceInfo.rewardSourceType(),
                    placementId
                )
            }


            override fun onAdDisplayFailed(maxAd: MaxAd, errorCode: MaxError) {
                LogUtil.e(TAG, "onAdDisplayFailed:errorCode:" + errorCode + " \n " + maxAd)
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",
                    entrance,
                    AdSourceInfo.sourceId,
                    adNetwork,
                    AdSourceInfo.rewardSourceType(),
                    placementId
                )
                // A failed display reports no reward and immediately requests a replacement.
                closeListener?.adClose(false, 0)
                loadAd()
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                LogUtil.e(TAG, "onAdDisplayed:$adNetwork")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show",
                    entrance,
                    AdSourceInfo.sourceId,
                    adNetwork,
                    AdSourceInfo.rewardSourceType(),
                    placementId,
                    maxAd.revenue
                )
                // The manifest meta-data flag RewardAdJoinFc is read on each display and passed
                // with the ad to revenue tracking.
                val isAdJoinFc: Boolean = AppUtils.getAppMetaDataBoolean(activity, "RewardAdJoinFc")
                ApplovinAdUtil.trackRevenue(maxAd, isAdJoinFc)
                //看广告数 + 1
                SharedPreferencesDataManager.getInstance().increaseRewardAdShowTimes()

                //展示广告提示给用户
                showAdTip(adNetwork)
            }

            // Reports the rewardCount decided in onUserRewarded, or 0 if that callback did not run
            // for this ad.
            override fun onAdHidden(maxAd: MaxAd) {
                LogUtil.e(TAG, "onRewardedVideoAdClosed:rewardCount:$rewardCount")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",
                    entrance,
                    AdSourceInfo.sourceId,
                    adNetwork,
                    AdSourceInfo.rewardSourceType(),
                    placementId
                )
                //发放奖励，并拉取新广告
                closeListener?.adClose(true, rewardCount)
                // Only rewarded closes are uploaded, and only while AdPlatUtil.isAdUpload is on.
                if (AdPlatUtil.isAdUpload && rewardCount > 0) {
                    AdUploadManager.getInstance().uploadAd(
                        UploadAdParam("R")
                    )
                }
                // The loading flag does not block this reload, because the earlier successful load
                // already cleared it.
                loadAd()
            }



            override fun onAdLoadFailed(adUnitId: String, errorCode: MaxError) {
                LogUtil.e(TAG, "onAdLoadFailed:errorCode:$errorCode")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed",
                    entrance,
                    AdSourceInfo.sourceId,
                    null,
                    AdSourceInfo.rewardSourceType(),
                    null
                )
                // Example: after the first failure retryCount is 1 and the retry waits 2 s. The
                // third waits 8 s. From the sixth onward, min caps the exponent at 6, so every
                // later retry waits 64 s.
                retryCount++
                loading = false
                // 指数级别增长 2*2=4 2*2*2=8 最多64
                val delay = TimeUnit.SECONDS.toMillis(
                    2.0.pow(
                        min(
                            6.0,
                            retryCount
                        )
                    ).toLong()
                )
                // The retry passes isRetry = true so loadAd keeps the count instead of resetting
                // it; it runs later on the TaskManager pool.
                TaskManager.execThreadPoolTaskDelay({
                    loadAd(isRetry = true)
                }, delay)
            }

            override fun onAdLoaded(maxAd: MaxAd) {
                LogUtil.e(TAG, "onRewardedVideoAdLoaded:${maxAd.networkName}")
                adNetwork = ApplovinAdUtil.normalizeNetworkName(maxAd.networkName)
                placementId = ApplovinAdUtil.getPlacementId(maxAd)
                LogUtil.d(TAG, "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$placementId;")
                // A successful load clears the backoff and the previous ad's reward state, so a
                // stale reward cannot carry into the next show.
                retryCount = 0.0
                rewardCount = 0
                rewardGranted = false
                loading = false
            }

            override fun onRewardedVideoCompleted(maxAd: MaxAd) {
                LogUtil.e(TAG, "onRewardedVideoCompleted:")
                rewardGranted = true
            }

            override fun onRewardedVideoStarted(maxAd: MaxAd) {
                LogUtil.e(TAG, "onRewardedVideoStarted:")
                // Because the flag is cleared here, only a completion seen after this start can
                // turn a zero-amount reward into 1.
                rewardGranted = false
            }

            override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
                LogUtil.e(TAG, "onUserRewarded: amount:" + maxReward.amount)
                // Example: amount 5 gives 5; amount 0 after onRewardedVideoCompleted gives 1 and
                // clears the flag; amount 0 without a completion gives 0.
                if (maxReward.amount > 0) {
                    rewardCount = maxReward.amount
                } else if (rewardGranted) {
                    rewardCount = 1
                    rewardGranted = false
                } else {
                    rewardCount = 0
                }
            }
        })
        // The first request is made only after the listener is attached, so its callbacks reach
        // it.
        loadAd()
    }

    fun loadAd(entrance: String = this.entrance, isRetry: Boolean = false) {
        if (loading) {
            LogUtil.e(TAG, "adLoading no request")
            return
        }
        // 非重试，强制重置重试 这样保证手动加载广告能够及时成功
        if (!isRetry) {
            retryCount = 0.0
        }
        loading = true
        LogUtil.e(TAG, "loadAd")
        // Stored before the request event so this load and the later events of its ad share the
        // same entrance.
        this.entrance = entrance
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance,
            AdSourceInfo.sourceId,
            null,
            AdSourceInfo.rewardSourceType(),
            null
        )
        rewardedAd.loadAd()
    }

    /**
     * Returns true only when a ready ad was handed to MAX. Otherwise it starts a load tagged with
     * this entrance, which is ignored if one is already in flight, and returns false.
     */
    fun show(activity: Activity, entrance: String, closeListener: RewardAdCloseListener?): Boolean {
        this.entrance = entrance
        this.closeListener = closeListener
        if (isAdReady()) {
            // MAX is pointed at the caller's activity before showing, since the instance was
            // created with the constructor's activity.
            MaxRewardedAd.updateActivity(activity)
            // The install-day count is passed as the show's placement string.
            rewardedAd.showAd(StatAppUtil.getInstallDays().toString())
            return true
        }
        loadAd(entrance)
        return false
    }

    /**
     * 在顶层 Activity 上短暂显示广告提示（Pangle 广告或关闭提示时不显示）
     */
    fun showAdTip(adNetwork: String?) {
        // Skips the tip when the network is unknown, when its name is contained in "pangle"
        // ignoring case, or when the stored setting turns tips off.
        if (adNetwork.isNullOrEmpty() ||
            "pangle".contains(adNetwork, ignoreCase = true) ||
            // 判断是否能够展示广告提示
            !SharedPreferencesDataManager.isAdTipShow()
        ) {
            return
        }

        // Nothing is shown when no top activity is held; the content view lookup throws if it is
        // missing.
        TopActivityHolder.getInstance().getTopActivity()?.let { topActivity ->
            // 获取Activity的根布局
            val contentView = topActivity.findViewById<ViewGroup>(android.R.id.content)!!


            // 加载布局
            val tipView = LayoutInflater.from(topActivity)
                .inflate(R.layout.ad_show_tips, contentView, false)

            // 将布局添加到根布局常
            contentView.addView(tipView)

            // 设置动画，1秒后透明度从 1 到 0 渐变（0.5秒），结束后隐藏并从根布局移除
            ObjectAnimator.ofFloat(tipView, "alpha", 1f, 0f)
                .setDuration(500)
                .apply {
                    // The listener hides and detaches the tip when the fade ends, so tips from
                    // repeated displays do not pile up.
                    addListener(ViewHideAnimatorListener(tipView))
                    startDelay = 1000
                    start()
                }
        }
    }

    /**
     * Acts only when an animation ends, hiding its view and removing it from a ViewGroup parent if
     * it has one.
     */
    class ViewHideAnimatorListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
            (view.parent as? ViewGroup)?.removeView(view)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }


    /**
     * Reports only MAX's readiness; show relies on it to choose between showing and loading.
     */
    fun isAdReady():Boolean{
        return rewardedAd.isReady
    }


    companion object {
        private const val TAG = "applovin_reward"
    }

}
