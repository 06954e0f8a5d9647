/*
 * Gives callers one object for transaction and supported-app storage, forwarding each call
 * unchanged to one of the two DAOs passed to the constructor; the only change is to the search
 * query. Reads come back as Flow streams or suspend results, and writes and deletes are suspend
 * functions, so callers must run them from a coroutine. The class keeps no state of its own beyond
 * the two DAO references and the two list flows made at construction.
 */
package com.fennonix.alartbox.repository

import com.fennonix.alartbox.database.SupportedAppDao
import com.fennonix.alartbox.database.SupportedAppEntity
import com.fennonix.alartbox.database.TransactionDao
import com.fennonix.alartbox.database.TransactionEntity
import kotlinx.coroutines.flow.Flow

class AppRepository(
    private val transactionDao: TransactionDao,
    private val supportedAppDao: SupportedAppDao
) {

    /**
     * Both list flows are fetched once, when the repository is built, so every collector shares
     * the same Flow objects instead of making a new DAO call per access.
     */
    val allTransactions: Flow<List<TransactionEntity>> = transactionDao.getAllTransactions()

    val allSupportedApps: Flow<List<SupportedAppEntity>> = supportedAppDao.getAllAppsFlow()

    // --- Transaction Repository Functions ---

    suspend fun insertTransaction(transaction: TransactionEntity): Long {
        return transactionDao.insertTransaction(transaction)
    }

    suspend fun getTransactionByHash(hash: String): TransactionEntity? {
        return transactionDao.getTransactionByHash(hash)
    }

    suspend fun getTransactionCount(): Int {
        return transactionDao.getTransactionCount()
    }

    /**
     * The start-of-day, week and month bounds come from the caller as Long timestamps; this class
     * does no date math itself.
     */
    fun getTodayCollection(startOfDay: Long): Flow<Double?> {
        return transactionDao.getTodayCollectionFlow(startOfDay)
    }

    fun getTodayCount(startOfDay: Long): Flow<Int> {
        return transactionDao.getTodayCountFlow(startOfDay)
    }

    fun getTodayLargestPayment(startOfDay: Long): Flow<Double?> {
        return transactionDao.getTodayLargestPaymentFlow(startOfDay)
    }

    fun getWeeklyTotal(startOfWeek: Long): Flow<Double?> {
        return transactionDao.getWeeklyTotalFlow(startOfWeek)
    }

    fun getMonthlyTotal(startOfMonth: Long): Flow<Double?> {
        return transactionDao.getMonthlyTotalFlow(startOfMonth)
    }

    fun searchTransactions(query: String): Flow<List<TransactionEntity>> {
        // The query gets a % added on each side before it reaches the DAO, so callers pass the
        // bare text.
        return transactionDao.searchTransactions("%$query%")
    }

    suspend fun deleteOldTransactions(timestampThreshold: Long) {
        transactionDao.deleteOldTransactions(timestampThreshold)
    }

    // --- Supported Apps Repository Functions ---

    suspend fun insertApp(app: SupportedAppEntity) {
        supportedAppDao.insertApp(app)
    }

    suspend fun getEnabledApps(): List<SupportedAppEntity> {
        return supportedAppDao.getEnabledApps()
    }

    suspend fun getAppByPackage(packageName: String): SupportedAppEntity? {
        return supportedAppDao.getAppByPackageName(packageName)
    }

    /**
     * The result is nullable, so callers must handle null separately from false.
     */
    suspend fun isAppEnabled(packageName: String): Boolean? {
        return supportedAppDao.isAppEnabled(packageName)
    }

    suspend fun updateAppStatus(packageName: String, isEnabled: Boolean) {
        supportedAppDao.updateAppStatus(packageName, isEnabled)
    }

    suspend fun deleteApp(app: SupportedAppEntity) {
        supportedAppDao.deleteApp(app)
    }

    suspend fun getRecentCrossAppTransactions(
        amount: Double,
        timestampThreshold: Long,
        packageName: String
    ): List<TransactionEntity> {
        return transactionDao.getRecentCrossAppTransactions(amount, timestampThreshold, packageName)
    }
}
