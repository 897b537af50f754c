package app.billing2

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * limitations
 * 1. can only handle 1 product detail for one product id.
 * */
@Entity
data class AugmentedSkuDetails(
        val canPurchase:Boolean,
        @PrimaryKey val sku: String,
        val type: String?,
        val price: String?,
        val title: String?,
        val description: String?,
        val originalJson: String?)
