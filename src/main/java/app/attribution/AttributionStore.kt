/*
 * Copies install-attribution fields into shared preferences. The deeplink map and a server answer
 * both go through save, which writes only the six mapped keys that are present in the input.
 */
package app.attribution

import com.google.gson.Gson
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import tenjin.TenjinAttribution

/**
 * Keeps the install attribution in the shot_* prefs the app answers Unity from (UnityBaseTool),
 * whether it came from Tenjin's attribution info or from the stat/config server.
 */
object AttributionStore {
    /**
     * Maps input key to preference key. Input keys outside this map are ignored, and a mapped key
     * that is missing leaves the old preference value in place.
     */
    private val PREF_KEYS = mapOf(
        "campaign_name" to SharedPreferencesDataManager.SHOT_ADC,
        "ad_network" to SharedPreferencesDataManager.SHOT_MS,
        "campaign_id" to SharedPreferencesDataManager.SHOT_AD_CAMPAIGN_ID,
        "ad_set_id" to SharedPreferencesDataManager.SHOT_AD_SET_ID,
        "site_id" to SharedPreferencesDataManager.SHOT_AD_SITE_ID,
        "creative_id" to SharedPreferencesDataManager.SHOT_AD_CREAVIVE_ID,
    )

    fun saveDeeplinkData(data: Map<String, String>) {
        save(data)
    }

    /** A server answer with a campaign ends the polling for good (TenjinTracker.requestAttribution). */
    fun saveServerAttribution(attribution: TenjinAttribution) {
        // The attribution object is flattened into a string map through Gson's JSON tree, so its
        // field names must match the input keys here, such as campaign_name. Gson leaves out null
        // fields by default, so those preferences keep their old values.
        val fields = Gson().toJsonTree(attribution).asJsonObject.entrySet().associate { it.key to it.value.asString }
        save(fields)
        // An empty or null campaign name still saves the other fields but leaves the flag unset.
        if (!attribution.campaign_name.isNullOrEmpty())
            SharedPreferencesDataManager.getInstance().putBoolean(SharedPreferencesDataManager.IS_GET_SERVER_CAMPAIGN, true)
    }

    /** The upload carries Tenjin's attribution info: nothing to upload until it has come. */
    fun isReadyToUpload(data: Map<*, *>?): Boolean = !data.isNullOrEmpty()

    private fun save(data: Map<String, String>) {
        for ((key, pref) in PREF_KEYS) {
            data[key]?.let { SharedPreferencesDataManager.getInstance().putString(pref, it) }
        }
    }
}
