/*
 * Reads and changes the supported_apps table, where each row is a package name plus an on/off
 * flag, through suspend calls, and offers one Flow that tracks the whole table.
 */
package com.fennonix.alartbox.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SupportedAppDao {

    /**
     * Only rows whose flag is true; SQLite stores the Boolean as 1 or 0.
     */
    @Query("SELECT * FROM supported_apps WHERE isEnabled = 1")
    suspend fun getEnabledApps(): List<SupportedAppEntity>

    @Query("SELECT * FROM supported_apps")
    suspend fun getAllApps(): List<SupportedAppEntity>

    /**
     * Unlike getAllApps, this Flow emits again each time the table changes.
     */
    @Query("SELECT * FROM supported_apps")
    fun getAllAppsFlow(): Flow<List<SupportedAppEntity>>

    /**
     * packageName is the primary key, so at most one row can match.
     */
    @Query("SELECT * FROM supported_apps WHERE packageName = :packageName LIMIT 1")
    suspend fun getAppByPackageName(packageName: String): SupportedAppEntity?

    @Query("SELECT isEnabled FROM supported_apps WHERE packageName = :packageName")
    suspend fun isAppEnabled(packageName: String): Boolean?

    @Query("UPDATE supported_apps SET isEnabled = :isEnabled WHERE packageName = :packageName")
    suspend fun updateAppStatus(packageName: String, isEnabled: Boolean)

    /**
     * If the package is already stored, the existing row, including its flag, stays and the new
     * one is dropped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertApp(app: SupportedAppEntity)

    /**
     * Each list item is checked on its own, so new packages are added while existing ones are
     * skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertApps(apps: List<SupportedAppEntity>)

    /**
     * The row is matched by its primary key, packageName.
     */
    @Delete
    suspend fun deleteApp(app: SupportedAppEntity)
}
