/*
 * Caches Play Billing SKU details in a Room table keyed by SKU, next to a local canPurchase flag
 * that neither upsert path overwrites from the other side. upsertSkuDetails refreshes the store
 * fields and carries over any existing flag. upsertCanPurchase changes only the flag, and creates
 * a row with no details when the SKU is unknown. Each upsert runs as a transaction, so its
 * read-then-write is atomic.
 */
package app.billing2

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.android.billingclient.api.SkuDetails

@Dao
interface AugmentedSkuDetailsDao{
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(augmentedSkuDetails: AugmentedSkuDetails)

        @Transaction
        fun upsertSkuDetails(skuDetails:SkuDetails):SkuDetails{
                // An existing row keeps its flag through a details refresh, and a SKU seen for the
                // first time starts as purchasable.
                val canPurchase = this.getBySku(skuDetails.sku)?.canPurchase ?: true
                // Drops the first 12 characters of the toString() text, and a shorter string would
                // throw StringIndexOutOfBoundsException.
                val  originalJson = skuDetails.toString().substring(12)
                this.insert(AugmentedSkuDetails(
                        canPurchase = canPurchase,
                        sku = skuDetails.sku,
                        type = skuDetails.type,
                        price = skuDetails.price,
                        title = skuDetails.title,
                        description = skuDetails.description,
                        originalJson = originalJson))
                return skuDetails
        }
        @Transaction
        fun upsertCanPurchase(sku:String, canPurchase: Boolean) {
                if (this.getBySku(sku)!=null) {
                        this.updateCanPurchase(sku, canPurchase)
                } else {
                        // This placeholder row has a null type, so getSubscriptions and getInApps
                        // skip it until upsertSkuDetails fills it in.
                        this.insert(AugmentedSkuDetails(
                                canPurchase = canPurchase,
                                sku = sku,
                                type=null,
                                price = null,
                                title = null,
                                description = null,
                                originalJson = null))
                }
        }

        @Query("SELECT * FROM AugmentedSkuDetails WHERE sku = :sku")
        fun getBySku(sku: String): AugmentedSkuDetails?

        @Query("SELECT * FROM AugmentedSkuDetails")
        fun getAllDetails(): List<AugmentedSkuDetails>

        @Query("SELECT * FROM AugmentedSkuDetails WHERE type = 'subs'")
        fun getSubscriptions(): LiveData<List<AugmentedSkuDetails>>

        @Query("SELECT * FROM AugmentedSkuDetails WHERE type = 'inapp'")
        fun getInApps(): List<AugmentedSkuDetails>

        @Query("UPDATE AugmentedSkuDetails SET canPurchase = :canPurchase WHERE sku = :sku")
        fun updateCanPurchase(sku:String, canPurchase: Boolean)

}
