/*
 * Implements every callback of ATRewardVideoExListener with an empty body, so an open subclass can
 * override only the events it handles. No method keeps state or calls another, and null arguments
 * are simply ignored.
 */
package app.ads3

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoExListener

open class RewardVideoListenerAdapter : ATRewardVideoExListener {
    /**
     * This and onAgainReward are the reward callbacks; they grant nothing here, so a subclass has
     * to override them to act on a reward.
     */
    override fun onReward(info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdFailed(error: AdError?) {

    }

    override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdPlayEnd(info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdPlayFailed(error: AdError?, info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdClosed(info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdAgainPlayStart(info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdAgainPlayEnd(info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdAgainPlayFailed(error: AdError?, info: ATAdInfo?) {

    }

    override fun onRewardedVideoAdAgainPlayClicked(info: ATAdInfo?) {

    }

    override fun onAgainReward(info: ATAdInfo?) {

    }

    override fun onDeeplinkCallback(info: ATAdInfo?, isSuccess: Boolean) {

    }

    override fun onDownloadConfirm(context: Context?, info: ATAdInfo?, downloadInfo: ATNetworkConfirmInfo?) {

    }


}
