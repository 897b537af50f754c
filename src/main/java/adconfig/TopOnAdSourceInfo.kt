/*
 * Stats labels for the "topon" path. Only the source name is its own. Entrances and positions are
 * read from AdSourceInfo, so getBannerPosition returns "banner" here too.
 */
package adconfig

import adsource.AdSourceInfo

/** The entrance, source and position names the TopOn ad code reports in its stats. */
object TopOnAdSourceInfo {
    fun getAdSource() = "topon"
    fun getBannerEntrance() = AdSourceInfo.BANNER_ENTRANCE
    fun getInterEntrance() = AdSourceInfo.INTERSTITIAL_ENTRANCE
    fun getRewardEntrance() = AdSourceInfo.REWARD_ENTRANCE
    fun getBannerPosition() = AdSourceInfo.bannerSourceType()
    fun getInterPosition() = AdSourceInfo.interstitialSourceType()
    fun getRewardPosition() = AdSourceInfo.rewardSourceType()
}
