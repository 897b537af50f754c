/*
 * Gives lists of product ids grouped as consumable, non-consumable, subscription and in-app. Each
 * list is read from ConfigStore under its own key, with an empty list as the fallback. Every
 * getter queries the store on each access instead of keeping a copy. Of the four getters, only
 * consumableSkus refreshes the store before reading.
 */
package app.billing

import config.ConfigStore
import java.util.ArrayList

object SkuRegistry {
    private const val CONSUMABLE_SKUS_KEY = "consumable_skus"
    private const val NO_CONSUMABLE_SKUS_KEY = "no_consumable_skus"
    private const val SUBS_SKUS_KEY = "subs_skus"
    private const val INAPP_SKUS_KEY = "inapp_skus"
    /**
     * These empty lists are never filled here; they only serve as fallbacks when a key is absent.
     */
    private val consumableSkusDefault: ArrayList<String> = ArrayList()
    private val noConsumableSkusDefault: ArrayList<String> = ArrayList()
    private val subsSkusDefault: ArrayList<String> = ArrayList()
    private val inappSkusDefault: ArrayList<String> = ArrayList()

    @JvmStatic
    var consumableSkus: ArrayList<String>
        get() {
            // Refreshing before the read makes consumable ids reflect the store's latest load.
            ConfigStore.refresh()
            return ConfigStore.getStringList(
                CONSUMABLE_SKUS_KEY,
                consumableSkusDefault)
        }
        set(value) {

        }

    @JvmStatic
    var inappSkus: ArrayList<String>
        get() = ConfigStore.getStringList(INAPP_SKUS_KEY, inappSkusDefault)
        set(value) {

        }

    @JvmStatic
    var noConsumableSkus: ArrayList<String>
        get() = ConfigStore.getStringList(NO_CONSUMABLE_SKUS_KEY, noConsumableSkusDefault)
        set(value) {

        }

    @JvmStatic
    var subsSkus: ArrayList<String>
        get() {
            // BillingRepository checks this list to mark an order's type as subscription.
            val skus: ArrayList<String> = ConfigStore.getStringList(SUBS_SKUS_KEY, subsSkusDefault)
            return skus
        }
        set(value) {

        }

}
