/*
 * One stored payment notification, with its amount, source app, raw text and a hash that
 * identifies the notification, plus fraud and debit flags.
 */
package com.fennonix.alartbox.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique hash index is what makes an ignored insert skip duplicates; the other indexes support
 * the time, amount and package filters.
 */
@Entity(
    tableName = "transactions",
    indices = [
        Index(value = ["notificationHash"], unique = true),
        Index(value = ["timestamp"]),
        Index(value = ["amount"]),
        Index(value = ["packageName"])
    ]
)
/**
 * An id of 0 lets Room assign the next row id on insert.
 */
data class TransactionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val amount: Double,
    val sender: String?,
    val appName: String,
    val packageName: String,
    val timestamp: Long,
    val rawText: String,
    val notificationHash: String,
    val isFraud: Boolean = false,
    val isDebit: Boolean = false
)
