/*
 * Keeps the latest ad-show total and sends it as the "ad_show_total" stat.
 */
package ads

import com.ss.baselib.base.stat.StatisticsManager

/** Counts the ads shown (interstitial plus rewarded) and reports the running total. */
object AdCounter {
    @Volatile
    var total = 0
        private set

    /**
     * This overwrites rather than adds: record(5) followed by record(3) leaves total at 3.
     */
    fun record(totalShows: Int) {
        total = totalShows
        StatisticsManager.setStatWithInfo("ad_show_total", totalShows.toString())
    }
}
