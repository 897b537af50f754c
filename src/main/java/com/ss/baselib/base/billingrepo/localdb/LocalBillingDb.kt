/*
 * Room database holding AugmentedSkuDetails rows, shared across the process as one instance
 * returned by getDatabase.
 */
package com.ss.baselib.base.billingrepo.localdb

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.billing2.AugmentedSkuDetails
import app.billing2.AugmentedSkuDetailsDao

/* 购买数据的本地数据库 */
@Database(
    entities = [AugmentedSkuDetails::class],
    version = 1,
    exportSchema = false
)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun purchaseDao(): AugmentedSkuDetailsDao

    companion object{
        private val DB_NAME="purchase_db"

        @Volatile private var instance: LocalBillingDb?=null
        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second null check inside synchronized stops two threads from building two instances;
         * only the application context is kept.
         */
        fun getDatabase(context: Context):LocalBillingDb {
            return instance?: synchronized(this){
                // buildDatabase opens purchase_db with a destructive fallback, so a version change
                // with no migration drops the stored rows.
                instance?: buildDatabase(context.applicationContext).also{instance=it}
            }
        }

        //实例化一个db
        private fun buildDatabase(appContext: Context): LocalBillingDb =
            Room.databaseBuilder(appContext, LocalBillingDb::class.java, DB_NAME).
            fallbackToDestructiveMigration().build()
    }
}
