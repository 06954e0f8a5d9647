package com.fennonix.alartbox

import android.app.Activity
import android.app.Notification
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.URL
import java.time.Instant
import java.time.ZoneOffset
import java.util.TimeZone
import android.content.Context
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.widget.TextView
import com.fennonix.alartbox.database.AppDatabase
import com.fennonix.alartbox.database.TransactionEntity
import com.fennonix.alartbox.notification.PaymentNotificationListener
import com.fennonix.alartbox.speech.SpeechManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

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

/**
 * Runs each test in the time zone where it is now between 12:00 and 13:00, so that no day, week or
 * month begins while the test runs, whatever the machine's clock and zone; then restores the zone.
 */
class MiddayTimeZone : ExternalResource() {
    private val machineZone = TimeZone.getDefault()
    override fun before() =
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - Instant.now().atZone(ZoneOffset.UTC).hour)))
    override fun after() = TimeZone.setDefault(machineZone)
}

val app: Context get() = RuntimeEnvironment.getApplication()

@Suppress("OPT_IN_USAGE")
fun database(): AppDatabase = AppDatabase.getDatabase(app, GlobalScope)

fun transactions(): List<TransactionEntity> = runBlocking { database().transactionDao().getAllTransactions().first() }

/** The text a screen shows in the TextView with this id. */
fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** What the app's TextToSpeech said last, once the main looper has delivered onInit. */
fun lastSpoken(): String? {
    idleMain()
    return ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText }
}

fun notification(pkg: String, title: CharSequence?, text: String?, postTime: Long = System.currentTimeMillis()): StatusBarNotification {
    val n = Notification.Builder(app, "payments").setContentTitle(title).setContentText(text).build()
    return StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, n, Process.myUserHandle(), null, postTime)
}

/** Posts as Android does, then waits until the listener has handled every posted notification. */
fun PaymentNotificationListener.post(pkg: String, title: CharSequence?, text: String?, postTime: Long = System.currentTimeMillis()) {
    onNotificationPosted(notification(pkg, title, text, postTime))
    val job = PaymentNotificationListener::class.java.getDeclaredField("job").apply { isAccessible = true }.get(this) as Job
    runBlocking { job.children.toList().joinAll() }
    idleMain()
}

/** Starts stubs/chat-server on the port of R.string.nvidia_api_url; null where one listens already. */
fun startChatStub(): HttpServer? = try {
    ChatCompletionsStub.start(URL(app.getString(R.string.nvidia_api_url)).port)
} catch (e: BindException) {
    null
}

/** AppDatabase seeds the default apps in the background on first open: wait for them. */
fun awaitDefaultApps() = runBlocking {
    withTimeout(10_000) { database().supportedAppDao().getAllAppsFlow().first { it.size >= 9 } }
}

/** Runs the main looper until the condition holds, for at most ten seconds; the caller asserts. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        idleMain()
        if (condition()) return
        Thread.sleep(10)
    }
}

fun store(amount: Double, sender: String?, appName: String, timestamp: Long = System.currentTimeMillis(), rawText: String = "") =
    runBlocking {
        database().transactionDao().insertTransaction(
            TransactionEntity(
                amount = amount, sender = sender, appName = appName, packageName = appName.lowercase(),
                timestamp = timestamp, rawText = rawText, notificationHash = "$appName-$amount-$timestamp"
            )
        )
    }
