/*
 * Fixed stats labels for the MAX ad path: one source name, plus an entrance and a position for
 * each format.
 */
package adsource

/** The entrance, source and position names the AppLovin MAX ad code reports in its stats. */
object AdSourceInfo {
    const val BANNER_ENTRANCE = "banner_mainpage"
    /** The interstitial entrance; SuperSdk sends it for Unity's interstitials. */
    const val INTERSTITIAL_ENTRANCE = "interstitial_mainpage"
    const val REWARD_ENTRANCE = "reward_mainpage_coin"

    val sourceId = "max"

    fun sourceName() = sourceId
    fun bannerEntrance() = BANNER_ENTRANCE
    @JvmStatic
    fun interstitialEntrance() = INTERSTITIAL_ENTRANCE
    fun rewardEntrance() = REWARD_ENTRANCE
    fun bannerSourceType() = "banner"
    fun interstitialSourceType() = "interstitial"
    fun rewardSourceType() = "reward"
}
