/*
 * Forwards one impression's revenue data to StatisticsManager as "ad_revenue", turning revenue and
 * joinFc into strings. A null revenue becomes "null".
 */
package analytics

import com.ss.baselib.base.stat.StatisticsManager

/** The revenue of each paid ad impression, sent to the stats as "ad_revenue". */
object AdAnalytics {
    @JvmStatic
    fun trackAdRevenue(platform: String, network: String, format: String?, adUnitId: String?, revenue: Double?, joinFc: Boolean) {
        StatisticsManager.setStatWithInfo("ad_revenue", platform, network, format, adUnitId, revenue.toString(), joinFc.toString())
    }
}
