package com.fennonix.alartbox

import com.fennonix.alartbox.database.AppDatabase
import com.fennonix.alartbox.speech.SpeechManager

/**
 * Robolectric keeps static fields between tests of one class loader, but gives each test a new data
 * folder: drop the database and speech singletons so that each test starts as a fresh install.
 */
fun resetSingletons() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    val speech = SpeechManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (speech.get(null) as SpeechManager?)?.shutdown()
}
