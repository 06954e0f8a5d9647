package com.fennonix.alartbox.database

import org.robolectric.RuntimeEnvironment
import com.fennonix.alartbox.resetSingletons
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @After
    fun tearDown() = resetSingletons()

    @Test
    fun newDatabaseSeedsTheNineDefaultAppsEnabled() = runBlocking {
        @Suppress("OPT_IN_USAGE")
        val db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication(), GlobalScope)
        val apps = withTimeout(10_000) { db.supportedAppDao().getAllAppsFlow().first { it.size == 9 } }
        assertEquals("Paytm", apps.first { it.packageName == "net.one97.paytm" }.appName)
        assertTrue(apps.all { it.isEnabled })
        assertEquals(9, db.supportedAppDao().getEnabledApps().size)
    }
}
