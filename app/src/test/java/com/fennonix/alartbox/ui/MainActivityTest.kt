/*
 * Checks MainActivity's dashboard figures, its permission card, the screens its buttons open, the
 * test speech, and the insights request. Figures are fed by store, and the tests wait until every
 * view shows the expected text. Stores made while the screen is up must show without reopening it.
 * The MiddayTimeZone rule wraps every test, because the figures count payments made "today".
 */
package com.fennonix.alartbox.ui

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.alartbox.MiddayTimeZone
import com.fennonix.alartbox.R
import com.fennonix.alartbox.app
import com.fennonix.alartbox.lastSpoken
import com.fennonix.alartbox.resetSingletons
import com.fennonix.alartbox.startChatStub
import com.fennonix.alartbox.store
import com.fennonix.alartbox.text
import com.fennonix.alartbox.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val midday = MiddayTimeZone()

    @After
    fun tearDown() = resetSingletons()

    @Test
    fun dashboardShowsTodaysFiguresAndTheLatestPayments() {
        store(250.0, "Amit", "Paytm")
        store(150.5, "Ravi", "PhonePe")
        // This payment is three days old. It counts in the list of 3 but not in today's figures:
        // total 250 + 150.5 = 400.5, shown as ₹400.50, count 2, largest ₹250. The largest amount
        // is a whole number and is shown without decimals.
        store(999.0, "Old", "Paytm", timestamp = System.currentTimeMillis() - 3 * 86_400_000L)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvRecentTransactions)

        // Each figure has its own query and flow: wait for all of them.
        waitUntil {
            list.adapter?.itemCount == 3 && activity.text(R.id.tvTotalCollection) == "₹400.50" &&
                activity.text(R.id.tvTransactionCount) == "2 payments today" && activity.text(R.id.tvLargestPayment) == "Largest: ₹250"
        }
        assertEquals("₹400.50", activity.text(R.id.tvTotalCollection))
        assertEquals("2 payments today", activity.text(R.id.tvTransactionCount))
        assertEquals("Largest: ₹250", activity.text(R.id.tvLargestPayment))
        assertEquals(3, list.adapter?.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvEmptyState).visibility)

        // A payment stored while the screen is shown appears without reopening it.
        store(50.0, "Sita", "Paytm")
        // 400.50 + 50 = 450.50, and the count goes from 2 to 3.
        waitUntil { activity.text(R.id.tvTotalCollection) == "₹450.50" && activity.text(R.id.tvTransactionCount) == "3 payments today" }
        assertEquals("3 payments today", activity.text(R.id.tvTransactionCount))
    }

    @Test
    fun permissionCardShowsUntilNotificationAccessIsGranted() {
        // The controller is kept so the activity can be paused and resumed after the setting
        // changes.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val card = activity.findViewById<View>(R.id.cardPermissionWarning)
        // No notification listener is enabled at the start, so the warning card is shown.
        assertEquals(View.VISIBLE, card.visibility)

        activity.findViewById<View>(R.id.btnGrantPermission).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Puts this app's listener component into the secure setting for enabled notification
        // listeners. The card is then checked after pause().resume().
        Settings.Secure.putString(
            app.contentResolver, "enabled_notification_listeners",
            "com.fennonix.alartbox/com.fennonix.alartbox.notification.PaymentNotificationListener"
        )
        controller.pause().resume()
        assertEquals(View.GONE, card.visibility)
    }

    @Test
    fun buttonsOpenTheirScreensAndTestSpeaksASamplePayment() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Two buttons both lead to HistoryActivity. Each click's started component is compared by
        // class name.
        val targets = mapOf(
            R.id.btnViewAll to HistoryActivity::class.java, R.id.btnHistory to HistoryActivity::class.java,
            R.id.btnSettings to SettingsActivity::class.java, R.id.btnSupportedApps to SupportedAppsActivity::class.java,
            R.id.fabAssistant to AssistantActivity::class.java
        )
        for ((button, screen) in targets) {
            activity.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }

        activity.findViewById<View>(R.id.btnTestSpeech).performClick()
        // The test button speaks a fixed sample: ₹100, in the same "received on" form, with the
        // app's own name.
        assertEquals("₹100 received on AlartBox", lastSpoken())
    }

    @Test
    fun insightsShowTheChatReplyOrSayTheCallFailed() {
        store(250.0, "Amit", "Paytm")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val insights = activity.findViewById<TextView>(R.id.tvAiInsights)

        // No server is running on the first click, so the insights view shows the failure text.
        activity.findViewById<View>(R.id.btnGenerateInsights).performClick()
        waitUntil { insights.text.isNotEmpty() }
        assertEquals("Could not get insights. Check the connection and try again.", insights.text.toString())

        val server = startChatStub()
        try {
            activity.findViewById<View>(R.id.btnGenerateInsights).performClick()
            // The progress view is visible right after the click. It is hidden again once the
            // reply has been written.
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressInsights).visibility)
            waitUntil { insights.text.contains("Amit") }
        } finally {
            server?.stop(0)
        }
        assertTrue(insights.text.toString(), insights.text.contains("Payment: ₹250 from Amit on Paytm"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressInsights).visibility)
    }
}
