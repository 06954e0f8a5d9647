/*
 * One supported_apps row, keyed by package name, which is enabled unless set otherwise.
 */
package com.fennonix.alartbox.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "supported_apps")
data class SupportedAppEntity(
    @PrimaryKey val packageName: String,
    val appName: String,
    val isEnabled: Boolean = true
)
