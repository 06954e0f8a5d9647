/*
 * Queries the transactions table: live lists and search sorted newest first, live totals over a
 * start time, lookup by notification hash, a near-equal amount match across apps, inserts that
 * skip duplicates, a row count and pruning by age. Each total, count and largest-amount query uses
 * only credits (isDebit = 0) that are not flagged as fraud, so debits and fraud never change the
 * totals shown.
 */
package com.fennonix.alartbox.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TransactionDao {

    @Query("SELECT * FROM transactions ORDER BY timestamp DESC")
    fun getAllTransactions(): Flow<List<TransactionEntity>>

    /**
     * Substring match on sender, appName or rawText, case-insensitive for ASCII in SQLite; an
     * empty query becomes '%%' and matches every row because rawText is never null.
     */
    @Query("SELECT * FROM transactions WHERE sender LIKE '%' || :query || '%' OR appName LIKE '%' || :query || '%' OR rawText LIKE '%' || :query || '%' ORDER BY timestamp DESC")
    fun searchTransactions(query: String): Flow<List<TransactionEntity>>

    /**
     * SUM yields NULL when no row matches, hence the nullable Double; the same holds for the
     * weekly, monthly and largest-payment queries.
     */
    @Query("SELECT SUM(amount) FROM transactions WHERE timestamp >= :startOfDay AND isDebit = 0 AND isFraud = 0")
    fun getTodayCollectionFlow(startOfDay: Long): Flow<Double?>

    @Query("SELECT SUM(amount) FROM transactions WHERE timestamp >= :startOfWeek AND isDebit = 0 AND isFraud = 0")
    fun getWeeklyTotalFlow(startOfWeek: Long): Flow<Double?>

    @Query("SELECT SUM(amount) FROM transactions WHERE timestamp >= :startOfMonth AND isDebit = 0 AND isFraud = 0")
    fun getMonthlyTotalFlow(startOfMonth: Long): Flow<Double?>

    /**
     * COUNT yields 0 rather than NULL when nothing matches.
     */
    @Query("SELECT COUNT(*) FROM transactions WHERE timestamp >= :startOfDay AND isDebit = 0 AND isFraud = 0")
    fun getTodayCountFlow(startOfDay: Long): Flow<Int>

    @Query("SELECT MAX(amount) FROM transactions WHERE timestamp >= :startOfDay AND isDebit = 0 AND isFraud = 0")
    fun getTodayLargestPaymentFlow(startOfDay: Long): Flow<Double?>

    /**
     * The unique index on notificationHash means at most one row can match.
     */
    @Query("SELECT * FROM transactions WHERE notificationHash = :hash LIMIT 1")
    suspend fun getTransactionByHash(hash: String): TransactionEntity?

    @Query("SELECT * FROM transactions WHERE ABS(amount - :amount) < 0.01 AND timestamp > :timestampThreshold AND packageName != :packageName LIMIT 5")
    suspend fun getRecentCrossAppTransactions(amount: Double, timestampThreshold: Long, packageName: String): List<TransactionEntity>

    /**
     * Returns the new row id, or -1 when a row with the same notificationHash already exists and
     * the insert is ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTransaction(transaction: TransactionEntity): Long

    @Query("SELECT COUNT(*) FROM transactions")
    suspend fun getTransactionCount(): Int

    /**
     * Strictly older rows only; a row stamped exactly at the threshold is kept.
     */
    @Query("DELETE FROM transactions WHERE timestamp < :timestampThreshold")
    suspend fun deleteOldTransactions(timestampThreshold: Long)
}
