/*
 * Builds the app's single Room database of payment transactions and supported apps, and fills the
 * supported-app table with a fixed list of payment apps. getDatabase creates the instance once
 * under a lock and attaches a callback. When Room creates the database, the callback seeds the
 * table on the given scope's IO dispatcher, and on each later open it seeds again if the table is
 * empty. Both paths insert with conflicts ignored, so an app already stored, whether enabled or
 * disabled, is never duplicated or overwritten.
 */
package com.fennonix.alartbox.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * There are no migrations, so raising the version makes the destructive fallback drop and recreate
 * both tables, which reruns onCreate seeding and loses all stored transactions.
 */
@Database(
    entities = [TransactionEntity::class, SupportedAppEntity::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun transactionDao(): TransactionDao
    abstract fun supportedAppDao(): SupportedAppDao

    companion object {
        /**
         * Volatile lets the unlocked first read in getDatabase see an instance that another thread
         * assigned.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context, scope: CoroutineScope): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // A second check inside the lock: a thread that waited here while another built
                // the database returns that one instead of building a second.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "payment_alert_box_db"
                )
                    .fallbackToDestructiveMigration()
                    .addCallback(AppDatabaseCallback(scope))
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }

    private class AppDatabaseCallback(
        private val scope: CoroutineScope
    ) : RoomDatabase.Callback() {

        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // The callback reads INSTANCE when Room invokes it rather than holding a reference, so
            // seeding is skipped if INSTANCE is still null at that moment.
            INSTANCE?.let { database ->
                scope.launch(Dispatchers.IO) {
                    populateDefaultApps(database.supportedAppDao())
                }
            }
        }

        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            INSTANCE?.let { database ->
                scope.launch(Dispatchers.IO) {
                    val appDao = database.supportedAppDao()
                    // Repopulate default apps whenever the DB is opened and the table is empty
                    if (appDao.getAllApps().isEmpty()) {
                        populateDefaultApps(appDao)
                    }
                }
            }
        }

        suspend fun populateDefaultApps(dao: SupportedAppDao) {
            val listApps = listOf(
                SupportedAppEntity("net.one97.paytm", "Paytm", true),
                SupportedAppEntity("com.phonepe.app", "PhonePe", true),
                SupportedAppEntity("com.google.android.apps.nbu.paisa.user", "Google Pay", true),
                SupportedAppEntity("in.org.npci.upiapp", "BHIM UPI", true),
                SupportedAppEntity("com.amazon.mShop.android.shopping", "Amazon Pay", true),
                SupportedAppEntity("com.whatsapp", "WhatsApp Pay", true),
                SupportedAppEntity("com.sbi.yono", "YONO SBI", true),
                SupportedAppEntity("com.hdfcbank.payzapp", "PayZapp", true),
                SupportedAppEntity("com.icicibank.imobile", "iMobile ICICI", true)
            )
            // Rows already present keep their stored name and isEnabled value.
            dao.insertApps(listApps)
        }
    }
}
