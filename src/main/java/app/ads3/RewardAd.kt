/*
 * Drives one TopOn rewarded-video placement for an activity. The constructor registers a single
 * listener object and starts the first load. showAd shows a ready ad or else starts a load, and
 * every close or play failure starts the next load. The listener object keeps the network details
 * and reward count of the current play, which the click, error and close stats and the close
 * callback read. entrance is shared state: loadAd and showAd replace it, and every stat reports
 * whatever value it holds then.
 */
package app.ads3

import adconfig.TopOnAdSourceInfo
import adupload.AdUploadManager
import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.ss.baselib.base.ad.common.AdPlatUtil
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.ad.topon.TopOnAdUtil
import com.ss.baselib.base.cashout.bean.UploadAdParam
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil

/**
 * TopOn rewarded video: loads at once, shows when ready (else loads), and tells the listener
 * adClose(true, rewardCount) on close, adClose(false, 0) when playing fails.
 */
class RewardAd(private val activity: Activity, placementId: String) {
    /**
     * placementId is used only here, so each RewardAd instance serves exactly one placement.
     */
    private val rewardVideoAd = ATRewardVideoAd(activity, placementId)
    private var closeListener: RewardAdCloseListener? = null
    /**
     * Every stat call reads this at the moment it fires, so an entrance set by showAd also labels
     * the later click and close events.
     */
    private var entrance = TopOnAdSourceInfo.getRewardEntrance()

    init {
        rewardVideoAd.setAdListener(object : RewardVideoListenerAdapter() {
            // These are set at each play start and read by the click, error and close stats of
            // that play. Before any play they stay null, like the load stats that pass null.
            private var firmName: String? = null
            private var networkPlacementId: String? = null
            // This is zeroed at each play start, so a close reports only the rewards of that play.
            private var rewardCount = 0

            override fun onRewardedVideoAdFailed(error: AdError?) {
                LogUtil.e(TAG, "onRewardedVideoAdFailed:${error?.fullErrorInfo}")
                // A load failure is only logged and counted; no listener is told and no retry
                // starts here.
                stat("ad_failed", null, null)
            }

            override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {
                // The SDK's info must be present here, since the !! throws on null.
                firmName = TopOnAdUtil.getFirmName(info!!.networkFirmId)
                networkPlacementId = info.networkPlacementId
                rewardCount = 0
                StatisticsManager.setStatWithInfoForAdSource("ad_show", entrance, TopOnAdSourceInfo.getAdSource(), firmName,
                    TopOnAdSourceInfo.getRewardPosition(), networkPlacementId, info.publisherRevenue.toDouble())
                TopOnAdUtil.reportAdRevenue(info, AppUtils.getAppMetaDataBoolean(activity, "RewardAdJoinFc"))
                SharedPreferencesDataManager.getInstance().increaseRewardAdShowTimes()
            }

            override fun onReward(info: ATAdInfo?) {
                // A reward without a number from the placement counts as one.
                rewardCount = maxOf(1, info?.scenarioRewardNumber ?: 0)
            }

            override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {
                stat("ad_click", firmName, networkPlacementId)
            }

            override fun onRewardedVideoAdPlayFailed(error: AdError?, info: ATAdInfo?) {
                LogUtil.e(TAG, "onRewardedVideoAdPlayFailed:${error?.fullErrorInfo}")
                stat("ad_error", firmName, networkPlacementId)
                // The listener hears false with no reward, and a new load then begins so a later
                // showAd can find a ready ad.
                closeListener?.adClose(false, 0)
                loadAd()
            }

            override fun onRewardedVideoAdClosed(info: ATAdInfo?) {
                stat("ad_close", firmName, networkPlacementId)
                // The listener gets true even when no reward came. For example, a count of 0
                // reports adClose(true, 0) and skips the upload, while a count of 2 reports 2 and
                // uploads.
                closeListener?.adClose(true, rewardCount)
                if (AdPlatUtil.isAdUpload && rewardCount > 0) {
                    AdUploadManager.getInstance().uploadAd(UploadAdParam("R"))
                }
                loadAd()
            }
        })
        loadAd()
    }

    private fun stat(event: String, firmName: String?, networkPlacementId: String?) {
        StatisticsManager.setStatWithInfoForAdSource(event, entrance, TopOnAdSourceInfo.getAdSource(), firmName,
            TopOnAdSourceInfo.getRewardPosition(), networkPlacementId)
    }

    fun loadAd(newEntrance: String = entrance) {
        // While a load is running, the call returns at once and even the entrance is left
        // unchanged.
        if (rewardVideoAd.checkAdStatus().isLoading) return
        entrance = newEntrance
        stat("ad_request", null, null)
        rewardVideoAd.load()
    }

    /** Shows a ready ad and returns true; otherwise starts a load and returns false. */
    fun showAd(activity: Activity, entrance: String?, closeListener: RewardAdCloseListener?): Boolean {
        // A null entrance keeps the previous one. The close listener is replaced on every call, so
        // only the latest caller hears the close.
        this.entrance = entrance ?: this.entrance
        this.closeListener = closeListener
        if (isAdReady()) {
            rewardVideoAd.show(activity, entrance)
            return true
        }
        // On this path no ad shows, so the close listener is not called for this attempt.
        loadAd(this.entrance)
        return false
    }

    fun isAdReady(): Boolean = rewardVideoAd.isAdReady

    companion object {
        private const val TAG = "topon_reward"
    }
}
