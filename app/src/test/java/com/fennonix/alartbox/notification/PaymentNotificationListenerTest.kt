/*
 * Drives PaymentNotificationListener under Robolectric by posting notifications through the post
 * helper. Each test then checks what reached the stored transactions, the text-to-speech engine
 * and the broadcasts. Most tests build the service with startListener, which creates it and then
 * waits in awaitDefaultApps before any post. Together the tests pin down which senders are
 * skipped, how repeats are held back, when a warning replaces the normal announcement, and how
 * text the parser misses goes to the server from startChatStub. tearDown calls resetSingletons
 * after every test, so nothing shared carries into the next one.
 */
package com.fennonix.alartbox.notification

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.speech.tts.TextToSpeech
import android.text.SpannableString
import android.text.style.StyleSpan
import com.fennonix.alartbox.app
import com.fennonix.alartbox.awaitDefaultApps
import com.fennonix.alartbox.database
import com.fennonix.alartbox.lastSpoken
import com.fennonix.alartbox.notification
import com.fennonix.alartbox.post
import com.fennonix.alartbox.resetSingletons
import com.fennonix.alartbox.startChatStub
import com.fennonix.alartbox.transactions
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelephony
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class PaymentNotificationListenerTest {

    /**
     * Creates the service and then blocks in awaitDefaultApps. Posts made after this return are
     * matched against the default apps that the wait covers, not against a table that is still
     * filling.
     */
    private fun startListener() = Robolectric.buildService(PaymentNotificationListener::class.java).create().get()
        .also { awaitDefaultApps() }

    @After
    fun tearDown() = resetSingletons()

    @Test
    fun paymentIsStoredAnnouncedAndBroadcast() {
        // One credit must give exactly one row, since single() throws on zero or more. The spoken
        // line takes the form "₹<amount> received on <app name>", and the TRANSACTION_UPDATED
        // broadcast must be sent.
        startListener().post("net.one97.paytm", "Payment received", "₹250 received from Amit")

        val tx = transactions().single()
        assertEquals(250.0, tx.amount, 0.0)
        assertEquals("Amit", tx.sender)
        assertEquals("Paytm", tx.appName)
        assertFalse(tx.isDebit)
        assertFalse(tx.isFraud)
        assertEquals("₹250 received on Paytm", lastSpoken())
        assertTrue(shadowOf(app as android.app.Application).broadcastIntents.any { it.action == "com.fennonix.alartbox.TRANSACTION_UPDATED" })
    }

    @Test
    fun styledTitlesCreditWordingAndDevanagariNamesAreReadRight() {
        val listener = startListener()
        // The bold span covers only chars 0 to 7 (end exclusive) of the title. The sender must
        // still be read from the title's plain text.
        val boldTitle = SpannableString("Payment received from Amit").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 7, 0) }
        listener.post("net.one97.paytm", boldTitle, "₹150 credited")
        // This text has no "received" or "credited" word. "sent you" must still count as a credit,
        // which is checked below through isDebit being false.
        listener.post("com.phonepe.app", "PhonePe", "Ravi sent you ₹200")
        // The sender here is the Devanagari name जय, and it must be stored exactly as written.
        listener.post("com.google.android.apps.nbu.paisa.user", "Google Pay", "₹500: जय से प्राप्त हुए")

        // The three amounts are distinct, so each row can be found by the amount it was posted
        // with.
        val byAmount = transactions().associateBy { it.amount }
        assertEquals("Amit", byAmount[150.0]?.sender)
        assertEquals(false, byAmount[200.0]?.isDebit)
        assertEquals("जय", byAmount[500.0]?.sender)
    }

    @Test
    fun paymentsHeardBeforeTheEngineAnswersAreAllSpokenByOneEngine() {
        // onCreate is called directly: the controller's create() lets the main looper deliver onInit at once.
        val listener = Robolectric.buildService(PaymentNotificationListener::class.java).get().apply { onCreate() }
        awaitDefaultApps()
        // Kept so the assertSame below can prove the second post reused this engine rather than
        // building another.
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The first post does not let the main looper deliver onInit before the second.
        listener.onNotificationPosted(notification("net.one97.paytm", "Paytm", "₹250 received from Amit"))
        listener.post("com.phonepe.app", "PhonePe", "₹120 received from Ravi")

        assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Both lines must land on the one engine. QUEUE_ADD makes the second line wait behind the
        // first instead of flushing it.
        assertEquals(setOf("₹250 received on Paytm", "₹120 received on PhonePe"), shadowOf(engine).spokenTextList.toSet())
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(engine).queueMode)
    }

    @Test
    fun blacklistedSmsAndSwitchedOffAppsAreIgnored() {
        val listener = startListener()
        // Makes com.example.sms the default SMS package. Together with the messaging package and
        // the app switched off below, this gives three senders that must all be dropped.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms")
        runBlocking { database().supportedAppDao().updateAppStatus("com.phonepe.app", false) }

        listener.post("com.google.android.apps.messaging", "Bank", "₹100 received from Amit")
        listener.post("com.example.sms", "Bank", "₹110 received from Amit")
        listener.post("com.phonepe.app", "PhonePe", "₹120 received from Amit")

        // Nothing stored and nothing spoken, so lastSpoken stays null.
        assertTrue(transactions().isEmpty())
        assertNull(lastSpoken())
    }

    @Test
    fun unknownPaymentAppIsRegisteredUnderItsLabelOrLastSegment() {
        // Only com.example.shop is installed, so its label is used. The uninstalled
        // com.example.kirana is stored as "Kirana", the last package segment with a capital first
        // letter.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.shop"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.shop"; nonLocalizedLabel = "Shop Pay" }
        })
        val listener = startListener()
        listener.post("com.example.shop", "Shop", "₹40 received from Ria")
        listener.post("com.example.kirana", "Kirana", "₹60 received from Ria")

        val dao = database().supportedAppDao()
        runBlocking {
            assertEquals("Shop Pay", dao.getAppByPackageName("com.example.shop")?.appName)
            assertEquals("Kirana", dao.getAppByPackageName("com.example.kirana")?.appName)
        }
        assertEquals(setOf("Shop Pay", "Kirana"), transactions().map { it.appName }.toSet())
    }

    @Test
    fun theSameNotificationIsStoredOnce() {
        // One postTime, as Android reposts it: the hash's two-minute bucket cannot change between posts.
        val postTime = System.currentTimeMillis()
        val listener = startListener()
        listener.post("net.one97.paytm", "Paytm", "₹75 received from Amit", postTime)
        listener.post("net.one97.paytm", "Paytm", "₹75 received from Amit", postTime)
        // A restarted service has an empty memory cache; the stored hash still matches.
        startListener().post("net.one97.paytm", "Paytm", "₹75 received from Amit", postTime)

        assertEquals(1, transactions().size)
    }

    @Test
    fun sameAmountFromAnotherAppIsDroppedOnlyWhereABankAppIsInvolved() {
        val listener = startListener()
        // All three posts carry the same amount. Only the bank app's "Rs 300 credited" post is
        // dropped, and both payment-app posts are kept. In the expected list, the later post comes
        // first.
        listener.post("net.one97.paytm", "Paytm", "₹300 received from Amit")
        listener.post("com.sbi.yono", "YONO", "Rs 300 credited to your account")
        listener.post("com.phonepe.app", "PhonePe", "₹300 received from Amit")

        assertEquals(listOf("PhonePe", "Paytm"), transactions().map { it.appName })
    }

    @Test
    fun fraudWordsAreStoredAsFraudAndWarnedOf() {
        // The sender text alone marks the row as fraud. The warning speaks the amount as a Double,
        // so 100 becomes "100.0".
        startListener().post("net.one97.paytm", "Paytm", "₹100 received from test user")

        assertTrue(transactions().single().isFraud)
        assertEquals("Warning. Potential fake payment detected for rupees 100.0 on Paytm", lastSpoken())
    }

    @Test
    fun sameAmountFromTheSameAppWithinAMinuteIsWarnedOf() {
        val listener = startListener()
        // Same app and same amount, but different senders. Unlike the bank case, both rows are
        // kept. The second announcement is the duplicate warning, again with the amount as "90.0".
        listener.post("net.one97.paytm", "Paytm", "₹90 received from Amit")
        listener.post("net.one97.paytm", "Paytm", "₹90 received from Ravi")

        assertEquals(2, transactions().size)
        assertEquals("Warning. Duplicate payment alert received for rupees 90.0 on Paytm", lastSpoken())
    }

    @Test
    fun debitIsStoredAsDebitAndAnnouncedAsDebit() {
        // The "Rs" prefix with "debited" gives a debit row, and the announcement says "debited"
        // where a credit says "received".
        startListener().post("net.one97.paytm", "Paytm", "Rs 90 debited from your account")

        assertTrue(transactions().single().isDebit)
        assertEquals("₹90 debited on Paytm", lastSpoken())
    }

    @Test
    fun switchedOffAnnouncementsStoreWithoutSpeaking() {
        // Writes to the same prefs file and key the settings screen uses. commit() writes
        // synchronously, so the listener sees false before it starts. Storing still happens; only
        // speech stops.
        app.getSharedPreferences("app_settings", 0).edit().putBoolean("pref_announcement_enabled", false).commit()
        startListener().post("net.one97.paytm", "Paytm", "₹250 received from Amit")

        assertEquals(1, transactions().size)
        assertNull(lastSpoken())
    }

    @Test
    fun textTheParserMissesIsParsedByTheAiServer() {
        val listener = startListener()
        // With no server listening, the fallback gives up and nothing is stored.
        listener.post("net.one97.paytm", "Paytm", "Received 500 rupees from Ravi")
        assertTrue(transactions().isEmpty())

        // startChatStub can return null, hence the safe call in finally. The try makes sure the
        // server is stopped even if the post throws.
        val server = startChatStub()
        try {
            listener.post("net.one97.paytm", "Paytm", "Received 500 rupees from Ravi")
        } finally {
            server?.stop(0)
        }
        val tx = transactions().single()
        assertEquals(500.0, tx.amount, 0.0)
        assertEquals("Ravi", tx.sender)
        // The " parsed by AI" suffix on the announcement marks rows that came through the server
        // rather than the parser.
        assertEquals("₹500 received on Paytm parsed by AI", lastSpoken())
    }
}
