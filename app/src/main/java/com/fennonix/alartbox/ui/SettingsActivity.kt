/*
 * Shows and edits the text-to-speech announcement settings kept in the private "app_settings"
 * shared preferences. onCreate builds the toolbar and language spinner, copies the stored values
 * into the views, and only then attaches listeners, so filling the views does not write anything
 * back. Sliders, the switch and the spinner save each change at once with apply(). The template is
 * saved only by its button or by a language change. Language changes and the test button call
 * SpeechManager.applySettings so the shared speech instance picks up what was just stored.
 */
package com.fennonix.alartbox.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.fennonix.alartbox.databinding.ActivitySettingsBinding
import com.fennonix.alartbox.speech.SpeechManager
import java.util.Locale

class SettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingsBinding
    /**
     * Parallel to langCodes: spinner position i shows languages[i] and saves langCodes[i], for
     * example position 1 "Hindi" saves "hi", so both arrays must keep the same length and order.
     */
    private val languages = arrayOf("English", "Hindi", "Marathi", "Spanish", "French")
    private val langCodes = arrayOf("en", "hi", "mr", "es", "fr")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupLanguageSpinner()
        // Must run before setupListeners; otherwise setting the slider and switch values here
        // would fire their listeners and rewrite the same preferences.
        loadSettings()
        setupListeners()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun setupLanguageSpinner() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, languages)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerLanguage.adapter = adapter
    }

    private fun loadSettings() {
        val sharedPrefs = getSharedPreferences("app_settings", Context.MODE_PRIVATE)

        // Volume
        val volume = sharedPrefs.getFloat("pref_tts_volume", 1.0f)
        binding.sliderVolume.value = volume
        // toInt truncates, so 0.75 shows "Volume: 75%" and 0.999 shows "Volume: 99%".
        binding.tvVolumeLabel.text = "Volume: ${(volume * 100).toInt()}%"

        // Speed
        val speed = sharedPrefs.getFloat("pref_tts_rate", 1.0f)
        binding.sliderSpeed.value = speed
        // Locale.US keeps a dot as the decimal mark whatever the device locale, so 0.8 shows
        // "Speed: 0.8x".
        binding.tvSpeedLabel.text = String.format(Locale.US, "Speed: %.1fx", speed)

        // Pitch
        val pitch = sharedPrefs.getFloat("pref_tts_pitch", 1.0f)
        binding.sliderPitch.value = pitch
        binding.tvPitchLabel.text = String.format(Locale.US, "Pitch: %.1fx", pitch)

        // Auto Announce
        val isEnabled = sharedPrefs.getBoolean("pref_announcement_enabled", true)
        binding.switchAnnounce.isChecked = isEnabled

        // Template
        val savedLangCode = sharedPrefs.getString("pref_tts_language", "en") ?: "en"
        // Same per-language defaults as in the spinner listener; any code outside the list falls
        // to the English template.
        val defaultTemplate = when (savedLangCode) {
            "hi" -> "{app} पर {amount} रुपये प्राप्त हुए।"
            "mr" -> "{app} वर {amount} रुपये प्राप्त झाले"
            "es" -> "Recibido {amount} pesos en {app}"
            "fr" -> "Reçu {amount} euros sur {app}"
            else -> "₹{amount} received on {app}"
        }
        val template = sharedPrefs.getString("pref_announcement_template", defaultTemplate) ?: defaultTemplate
        // Fall back to the default when a placeholder is missing
        val safeTemplate = if (template.contains("{amount}") && template.contains("{app}")) template else defaultTemplate
        // A stored template missing a placeholder is only replaced in the field; the preference
        // keeps the old text until the user saves or changes language. For example, "Paid
        // {amount}" lacks {app}, so the field shows the default.
        binding.etTemplate.setText(safeTemplate)

        // Language
        val langIndex = langCodes.indexOf(savedLangCode)
        if (langIndex >= 0) {
            binding.spinnerLanguage.setSelection(langIndex)
        }
    }

    private fun setupListeners() {
        val sharedPrefs = getSharedPreferences("app_settings", Context.MODE_PRIVATE)

        binding.spinnerLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes langCodes directly, which relies on the adapter holding
                // exactly the languages array.
                val langCode = langCodes[position]
                val currentSavedLang = sharedPrefs.getString("pref_tts_language", "en") ?: "en"
                // The spinner reports its current selection once after layout; this check keeps
                // that first callback from resetting a custom template to the default.
                if (langCode != currentSavedLang) {
                    sharedPrefs.edit().putString("pref_tts_language", langCode).apply()
                    // Reset the template to the new language's default
                    val defaultTemplate = when (langCode) {
                        "hi" -> "{app} पर {amount} रुपये प्राप्त हुए।"
                        "mr" -> "{app} वर {amount} रुपये प्राप्त झाले"
                        "es" -> "Recibido {amount} pesos en {app}"
                        "fr" -> "Reçu {amount} euros sur {app}"
                        else -> "₹{amount} received on {app}"
                    }
                    binding.etTemplate.setText(defaultTemplate)
                    sharedPrefs.edit().putString("pref_announcement_template", defaultTemplate).apply()
                    // Called after the new language and template are stored, so the speech
                    // instance reads the updated values.
                    SpeechManager.getInstance(applicationContext).applySettings()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The third listener argument (whether the user made the change) is ignored, so every
        // change, including each step while dragging, is written to preferences.
        binding.sliderVolume.addOnChangeListener { _, value, _ ->
            binding.tvVolumeLabel.text = "Volume: ${(value * 100).toInt()}%"
            sharedPrefs.edit().putFloat("pref_tts_volume", value).apply()
        }

        binding.sliderSpeed.addOnChangeListener { _, value, _ ->
            binding.tvSpeedLabel.text = String.format(Locale.US, "Speed: %.1fx", value)
            sharedPrefs.edit().putFloat("pref_tts_rate", value).apply()
        }

        binding.sliderPitch.addOnChangeListener { _, value, _ ->
            binding.tvPitchLabel.text = String.format(Locale.US, "Pitch: %.1fx", value)
            sharedPrefs.edit().putFloat("pref_tts_pitch", value).apply()
        }

        binding.switchAnnounce.setOnCheckedChangeListener { _, isChecked ->
            sharedPrefs.edit().putBoolean("pref_announcement_enabled", isChecked).apply()
        }

        binding.btnSaveTemplate.setOnClickListener {
            // Text is trimmed before saving; unlike loadSettings, no placeholder check is made
            // here, so a template without {amount} or {app} is stored and then replaced by the
            // default the next time the screen loads.
            val templateText = binding.etTemplate.text?.toString()?.trim()
            if (!templateText.isNullOrEmpty()) {
                sharedPrefs.edit().putString("pref_announcement_template", templateText).apply()
                android.widget.Toast.makeText(this, "Announcement template saved", android.widget.Toast.LENGTH_SHORT).show()
            } else {
                android.widget.Toast.makeText(this, "Template cannot be empty", android.widget.Toast.LENGTH_SHORT).show()
            }
        }

        binding.btnTestTts.setOnClickListener {
            // selectedItemPosition is -1 when nothing is selected; the test then uses English and
            // leaves the stored language unchanged.
            val selectedLangIndex = binding.spinnerLanguage.selectedItemPosition
            val langCode = if (selectedLangIndex >= 0) langCodes[selectedLangIndex] else "en"
            if (selectedLangIndex >= 0) {
                // Stored before applySettings so the test speaks in the language shown in the
                // spinner.
                sharedPrefs.edit().putString("pref_tts_language", langCode).apply()
            }

            val speechManager = SpeechManager.getInstance(applicationContext)
            speechManager.applySettings()

            val testMsg = when (langCode) {
                "hi" -> "ध्वनि विन्यास का परीक्षण। भुगतान ध्वनि बॉक्स ठीक से काम कर रहा है।"
                "mr" -> "ध्वनी संरचनेची चाचणी. पेमेंट साउंड बॉक्स व्यवस्थित काम करत आहे."
                "es" -> "Probando la configuración de sonido. El altavoz de pago funciona correctamente."
                "fr" -> "Test de la configuration sonore. Le haut-parleur fonctionne correctement."
                else -> "Testing sound configuration. If you hear this, sound box app is working."
            }
            // Speaks a fixed sample sentence, not the user's template.
            speechManager.speak(testMsg)
            android.widget.Toast.makeText(this, "Playing test speech...", android.widget.Toast.LENGTH_SHORT).show()
        }

        binding.btnBatterySettings.setOnClickListener {
            // startActivity throws when no activity handles the intent; the catch shows a toast
            // instead of crashing.
            try {
                val intent = android.content.Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                startActivity(intent)
            } catch (e: Exception) {
                android.widget.Toast.makeText(this, "Could not open battery settings. Please whitelist this app manually.", android.widget.Toast.LENGTH_LONG).show()
            }
        }

        binding.tvSystemTtsSettings.setOnClickListener {
            try {
                // Plain action string for the system Text-to-Speech settings screen; it goes
                // through the same catch as the battery button.
                val intent = android.content.Intent("com.android.settings.TTS_SETTINGS")
                startActivity(intent)
            } catch (e: Exception) {
                android.widget.Toast.makeText(this, "Could not open Text-to-Speech settings. Please locate manually from Android Settings.", android.widget.Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Save selected language on exit
        val sharedPrefs = getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // Saves the spinner's language again on leaving, so the choice is stored even without a
        // test or a change callback.
        val selectedLangIndex = binding.spinnerLanguage.selectedItemPosition
        if (selectedLangIndex >= 0) {
            val langCode = langCodes[selectedLangIndex]
            sharedPrefs.edit().putString("pref_tts_language", langCode).apply()
        }
    }
}
