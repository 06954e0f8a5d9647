package com.fennonix.alartbox

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.alartbox.notification.PaymentNotificationListener
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): Android starts the notification listener,
 * which hears two payments, then the launcher intent opens the app. The screen is saved as
 * app/target/screenshots/dashboard.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {

    @After
    fun tearDown() = resetSingletons()

    @Test
    fun start() {
        val listener = Robolectric.buildService(PaymentNotificationListener::class.java).create().get()
        awaitDefaultApps()
        listener.post("net.one97.paytm", "Paytm", "₹250 received from Amit")
        listener.post("com.phonepe.app", "PhonePe", "₹120.50 received from Ravi")

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        val recent = activity.findViewById<RecyclerView>(R.id.rvRecentTransactions)
        waitUntil { recent.adapter?.itemCount == 2 }

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/dashboard.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${screen.simpleName} started; screenshot: ${file.absolutePath}")
    }
}
