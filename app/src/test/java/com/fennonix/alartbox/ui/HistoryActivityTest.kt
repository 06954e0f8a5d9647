/*
 * Checks HistoryActivity's search filtering, its empty state, and its today, week and month
 * totals. Payments are written with store, and the screen is built afterwards. Its lists and
 * totals fill asynchronously, so each assertion follows a waitUntil on the count or text it needs.
 * The MiddayTimeZone rule wraps every test, which matters because the period boundaries are built
 * from local midnight.
 */
package com.fennonix.alartbox.ui

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.alartbox.MiddayTimeZone
import com.fennonix.alartbox.R
import com.fennonix.alartbox.resetSingletons
import com.fennonix.alartbox.store
import com.fennonix.alartbox.text
import com.fennonix.alartbox.waitUntil
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    @get:Rule
    val midday = MiddayTimeZone()

    @After
    fun tearDown() = resetSingletons()

    @Test
    fun listsAndSearchesEveryPayment() {
        // Only this row gets a rawText. The search "phonepe" below still finds the other row,
        // whose app name is "PhonePe", so matching ignores case.
        store(100.0, "Amit", "Paytm", rawText = "Paytm : ₹100 received from Amit")
        store(40.0, "Ravi", "PhonePe", timestamp = System.currentTimeMillis() - 1000)
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvHistory)
        val empty = activity.findViewById<View>(R.id.tvEmptyState)
        val search = activity.findViewById<EditText>(R.id.etSearch)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter?.itemCount)

        search.setText("phonepe")
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter?.itemCount)
        assertEquals(View.GONE, empty.visibility)

        // With no match, the empty-state view shows. Clearing the box brings both rows back and
        // hides it again.
        search.setText("nobody")
        waitUntil { list.adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, empty.visibility)

        search.setText("")
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun totalsCountOnlyPaymentsInsideTheirPeriod() {
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        // The week starts on the default locale's first day, as previousOrSame computes, counting
        // back from today when needed.
        val startOfWeek = today.with(TemporalAdjusters.previousOrSame(WeekFields.of(Locale.getDefault()).firstDayOfWeek))
        // One millisecond before local midnight of day, so a payment stored here falls just
        // outside any period that starts on that day.
        fun justBefore(day: LocalDate) = day.atStartOfDay(zone).toInstant().toEpochMilli() - 1
        // The distinct amounts let each total show which payments it counted. If today is the
        // week's start or the month's 1st, two keys match and the later entry replaces the earlier
        // one.
        val payments = mapOf(
            System.currentTimeMillis() to 100.0,
            justBefore(today) to 20.0,
            justBefore(startOfWeek) to 3.0,
            justBefore(today.withDayOfMonth(1)) to 4000.0
        )
        payments.forEach { (time, amount) -> store(amount, "Amit", "Paytm", timestamp = time) }
        // Sums the amounts whose time is after justBefore(day), that is, from local midnight of
        // day onward. The sum goes through formatRupees, so it matches the screen's text.
        fun totalSince(day: LocalDate) = formatRupees(payments.filterKeys { it > justBefore(day) }.values.sum())

        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        // Each total has its own query and flow: wait for all three.
        waitUntil { listOf(R.id.tvTodayTotal, R.id.tvWeeklyTotal, R.id.tvMonthlyTotal).all { activity.text(it).isNotEmpty() } }
        // Only the current-time payment is after today's midnight, so the daily total is always
        // ₹100.
        assertEquals("₹100", activity.text(R.id.tvTodayTotal))
        assertEquals(totalSince(startOfWeek), activity.text(R.id.tvWeeklyTotal))
        assertEquals(totalSince(today.withDayOfMonth(1)), activity.text(R.id.tvMonthlyTotal))
    }
}
