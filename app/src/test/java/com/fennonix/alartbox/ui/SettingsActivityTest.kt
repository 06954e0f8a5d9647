/*
 * Checks that SettingsActivity loads stored settings into its controls and writes each change back
 * to the app_settings prefs. It also checks that a saved template, language, speed and pitch shape
 * the next announcement from a fresh PaymentNotificationListener. Most checks run right after a
 * control is set. A spinner selection is followed by idleMain before its effects are read. The
 * last test checks that the settings buttons start their intents, or fall back to toasts when
 * Robolectric resolves no handler.
 */
package com.fennonix.alartbox.ui

import android.app.Application
import android.content.Context
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.fennonix.alartbox.R
import com.fennonix.alartbox.app
import com.fennonix.alartbox.awaitDefaultApps
import com.fennonix.alartbox.idleMain
import com.fennonix.alartbox.lastSpoken
import com.fennonix.alartbox.notification.PaymentNotificationListener
import com.fennonix.alartbox.post
import com.fennonix.alartbox.resetSingletons
import com.fennonix.alartbox.text
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * A getter, so each use fetches the shared prefs file that the screen and the listener also
     * read.
     */
    private val prefs get() = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    @After
    fun tearDown() = resetSingletons()

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun SettingsActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun storedSettingsLoadAndEachControlStoresItsValue() {
        // Every setting gets a non-default value, so loading each one shows up on screen.
        prefs.edit().putString("pref_tts_language", "hi").putFloat("pref_tts_volume", 0.5f)
            .putFloat("pref_tts_rate", 1.5f).putFloat("pref_tts_pitch", 0.8f)
            .putBoolean("pref_announcement_enabled", false).putString("pref_announcement_template", "{amount} on {app}").commit()
        val activity = open()
        idleMain()

        // "hi" loads as spinner position 1. Position 3 is the one that stores "es" in the next
        // test.
        assertEquals(1, activity.findViewById<Spinner>(R.id.spinnerLanguage).selectedItemPosition)
        // Volume 0.5f is shown as 50%, and the rates are shown with one decimal and an x.
        assertEquals("Volume: 50%", activity.text(R.id.tvVolumeLabel))
        assertEquals("Speed: 1.5x", activity.text(R.id.tvSpeedLabel))
        assertEquals("Pitch: 0.8x", activity.text(R.id.tvPitchLabel))
        assertFalse(activity.findViewById<MaterialSwitch>(R.id.switchAnnounce).isChecked)
        assertEquals("{amount} on {app}", activity.text(R.id.etTemplate))
        // Loading wrote nothing back: the saved template survives the spinner's first callback.
        assertEquals("{amount} on {app}", prefs.getString("pref_announcement_template", null))

        // Setting a slider's value fires its change handling, which updates both the label and the
        // prefs.
        activity.findViewById<Slider>(R.id.sliderVolume).value = 0.75f
        activity.findViewById<Slider>(R.id.sliderSpeed).value = 2.0f
        activity.findViewById<Slider>(R.id.sliderPitch).value = 1.2f
        activity.findViewById<MaterialSwitch>(R.id.switchAnnounce).isChecked = true
        assertEquals("Volume: 75%", activity.text(R.id.tvVolumeLabel))
        assertEquals("Speed: 2.0x", activity.text(R.id.tvSpeedLabel))
        assertEquals("Pitch: 1.2x", activity.text(R.id.tvPitchLabel))
        assertEquals(0.75f, prefs.getFloat("pref_tts_volume", 0f))
        assertEquals(2.0f, prefs.getFloat("pref_tts_rate", 0f))
        assertEquals(1.2f, prefs.getFloat("pref_tts_pitch", 0f), 0.001f)
        assertEquals(true, prefs.getBoolean("pref_announcement_enabled", false))
    }

    @Test
    fun choosingALanguageStoresItResetsTheTemplateAndTestSpeaksIt() {
        prefs.edit().putString("pref_announcement_template", "Paid {amount} on {app}").commit()
        val activity = open()
        // Position 3 stores "es" and replaces the template with that language's default. This
        // overwrites the template saved just before.
        activity.findViewById<Spinner>(R.id.spinnerLanguage).setSelection(3)
        idleMain()

        assertEquals("es", prefs.getString("pref_tts_language", null))
        assertEquals("Recibido {amount} pesos en {app}", activity.text(R.id.etTemplate))
        assertEquals("Recibido {amount} pesos en {app}", prefs.getString("pref_announcement_template", null))

        activity.click(R.id.btnTestTts)
        // The test button speaks the sample sentence in the chosen language.
        assertEquals("Probando la configuración de sonido. El altavoz de pago funciona correctamente.", lastSpoken())
    }

    @Test
    fun saveRefusesAnEmptyTemplateAndTheSavedOneShapesTheNextAnnouncement() {
        // Marks es-ES as available, so the engine can take it and currentLanguage can be checked
        // below.
        ShadowTextToSpeech.addLanguageAvailability(Locale("es", "ES"))
        val activity = open()
        activity.findViewById<Spinner>(R.id.spinnerLanguage).setSelection(3)
        idleMain()
        val template = activity.findViewById<TextView>(R.id.etTemplate)

        // Whitespace alone counts as empty: a toast is shown and the stored template stays as it
        // was.
        template.text = "   "
        activity.click(R.id.btnSaveTemplate)
        assertEquals("Template cannot be empty", ShadowToast.getTextOfLatestToast())
        assertEquals("Recibido {amount} pesos en {app}", prefs.getString("pref_announcement_template", null))

        // {sender} is filled in as well as {amount} and {app}, and 250 is spoken as "250", not
        // "250.0".
        template.text = "Recibí {amount} de {sender} en {app}"
        activity.click(R.id.btnSaveTemplate)
        assertEquals("Announcement template saved", ShadowToast.getTextOfLatestToast())
        activity.findViewById<Slider>(R.id.sliderSpeed).value = 1.5f
        activity.findViewById<Slider>(R.id.sliderPitch).value = 0.8f

        // A fresh listener picks up the saved template, language, speed and pitch.
        val listener = Robolectric.buildService(PaymentNotificationListener::class.java).create().get()
        awaitDefaultApps()
        listener.post("net.one97.paytm", "Paytm", "₹250 received from Amit")
        assertEquals("Recibí 250 de Amit en Paytm", lastSpoken())
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertEquals(Locale("es", "ES"), shadowOf(tts).currentLanguage)
        val params = ReflectionHelpers.getField<android.os.Bundle>(tts, "mParams")
        // The engine keeps rate and pitch as percentages in its params bundle, so 1.5 becomes 150
        // and 0.8 becomes 80.
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE))
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH))
    }

    @Test
    fun systemSettingsButtonsStartTheirIntentsOrSaySoWhenNothingTakesThem() {
        val activity = open()
        // By default the shadow records started intents without checking that anything handles
        // them, so no toast appears.
        activity.click(R.id.btnBatterySettings)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        activity.click(R.id.tvSystemTtsSettings)
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        assertNull(ShadowToast.getTextOfLatestToast())

        // With checkActivities(true), starting an intent that no activity resolves throws. Both
        // buttons then show their fallback toasts.
        shadowOf(activity.application as Application).checkActivities(true)
        activity.click(R.id.btnBatterySettings)
        assertEquals("Could not open battery settings. Please whitelist this app manually.", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.tvSystemTtsSettings)
        assertEquals(
            "Could not open Text-to-Speech settings. Please locate manually from Android Settings.",
            ShadowToast.getTextOfLatestToast()
        )
    }
}
