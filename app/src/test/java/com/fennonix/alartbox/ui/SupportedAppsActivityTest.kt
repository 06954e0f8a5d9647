/*
 * Checks that SupportedAppsActivity lists the default apps and that switching one off stops the
 * listener from storing its payments. It also checks that deleting removes an app, and that the
 * add dialog refuses bad input while staying open. setUp waits in awaitDefaultApps and then for 9
 * rows before any test runs. Rows bind asynchronously, so lookups go through row(), which waits
 * for a matching child. resetSingletons runs after every test.
 */
package com.fennonix.alartbox.ui

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.alartbox.R
import com.fennonix.alartbox.awaitDefaultApps
import com.fennonix.alartbox.database
import com.fennonix.alartbox.idleMain
import com.fennonix.alartbox.notification.PaymentNotificationListener
import com.fennonix.alartbox.post
import com.fennonix.alartbox.resetSingletons
import com.fennonix.alartbox.transactions
import com.fennonix.alartbox.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SupportedAppsActivityTest {

    private lateinit var activity: SupportedAppsActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        // The default apps must be in place before the screen opens, so that the list settles at 9
        // rows.
        awaitDefaultApps()
        activity = Robolectric.buildActivity(SupportedAppsActivity::class.java).setup().get()
        list = activity.findViewById(R.id.rvSupportedApps)
        waitUntil { list.adapter?.itemCount == 9 }
    }

    @After
    fun tearDown() = resetSingletons()

    /**
     * Waits until a bound child shows appName, then returns it. The second lookup is therefore
     * non-null.
     */
    private fun row(appName: String): View {
        waitUntil { rowOrNull(appName) != null }
        return rowOrNull(appName)!!
    }

    /**
     * Searches only the RecyclerView's attached children, not the adapter's items, so a row that
     * is not laid out is not found.
     */
    private fun rowOrNull(appName: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.tvAppName).text == appName }

    @Test
    fun listsTheDefaultAppsAndASwitchedOffAppIsNoLongerHeard() {
        assertEquals(9, list.adapter?.itemCount)
        assertEquals("net.one97.paytm", row("Paytm").findViewById<TextView>(R.id.tvPackageName).text)

        // The switch click writes the disabled state asynchronously. The wait polls isAppEnabled
        // until it reads false, and only then posts.
        row("Paytm").findViewById<View>(R.id.switchEnabled).performClick()
        val dao = database().supportedAppDao()
        waitUntil { runBlocking { dao.isAppEnabled("net.one97.paytm") } == false }
        Robolectric.buildService(PaymentNotificationListener::class.java).create().get()
            .post("net.one97.paytm", "Paytm", "₹250 received from Amit")
        assertTrue(transactions().isEmpty())
    }

    @Test
    fun deleteRemovesTheApp() {
        // One click removes the row and the database entry, and shows a toast naming the app.
        row("PhonePe").findViewById<View>(R.id.btnDeleteApp).performClick()
        waitUntil { list.adapter?.itemCount == 8 }
        assertEquals(8, list.adapter?.itemCount)
        assertNull(runBlocking { database().supportedAppDao().getAppByPackageName("com.phonepe.app") })
        assertEquals("PhonePe deleted", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Fills both fields and presses the positive button, then runs idleMain so the resulting toast
     * and any queued work have run.
     */
    private fun tapAdd(dialog: AlertDialog, appName: String, packageName: String) {
        dialog.findViewById<TextView>(R.id.etDialogAppName)!!.text = appName
        dialog.findViewById<TextView>(R.id.etDialogPackageName)!!.text = packageName
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
    }

    @Test
    fun addDialogAddsAValidAppAndStaysOpenOnARefusedOne() {
        activity.findViewById<View>(R.id.fabAddApp).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // An empty name is refused with the required-fields toast.
        tapAdd(dialog, "", "com.example.shop")
        assertEquals("App Name and Package Name are required", ShadowToast.getTextOfLatestToast())
        // Both "shoppay" and "a.bc" get the invalid-package toast, while "com.example.shop" is
        // accepted below.
        tapAdd(dialog, "Shop", "shoppay")
        assertEquals("Please enter a valid package name (e.g. com.example.app)", ShadowToast.getTextOfLatestToast())
        tapAdd(dialog, "Shop", "a.bc")
        assertEquals("Please enter a valid package name (e.g. com.example.app)", ShadowToast.getTextOfLatestToast())
        // After three refusals, the dialog is still open and nothing has been added.
        assertTrue(dialog.isShowing)
        assertEquals(9, list.adapter?.itemCount)

        tapAdd(dialog, "Shop", "com.example.shop")
        waitUntil { list.adapter?.itemCount == 10 }
        assertTrue((list.adapter as SupportedAppAdapter).currentList.any { it.appName == "Shop" && it.packageName == "com.example.shop" })
        assertEquals("Shop added successfully", ShadowToast.getTextOfLatestToast())
        // Only a valid add closes the dialog.
        assertFalse(dialog.isShowing)
    }
}
