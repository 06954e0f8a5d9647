/*
 * Wraps Android TextToSpeech as a process-wide singleton that turns payment events into spoken
 * announcements. The speakPayment, speakDebit and warning methods reload voice settings from
 * SharedPreferences, build a localized sentence and pass it to speak. Text that arrives before the
 * engine's onInit succeeds is held in pendingSpeeches and replayed with QUEUE_ADD once the engine
 * is ready, or dropped if initialization fails. Each spoken line raises the music stream to its
 * maximum and remembers the earlier level; the utterance callbacks restore that level after a
 * short delay and notify the SpeechListener on the main thread.
 */
package com.fennonix.alartbox.speech

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import java.util.Locale

/**
 * The constructor is private, so instances come only from getInstance, which passes the
 * application context so the singleton holds no Activity.
 */
class SpeechManager private constructor(private val context: Context) : TextToSpeech.OnInitListener {

    /**
     * Null until an engine is created and again after shutdown; each re-initialization replaces
     * it.
     */
    private var tts: TextToSpeech? = null
    private val sharedPrefs: SharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    /**
     * Set to true only by a successful onInit; while false, speak queues text instead of speaking.
     */
    private var isInitialized = false
    /**
     * True from engine creation until onInit arrives; speak checks it so that only one engine is
     * starting at a time.
     */
    private var isInitializing = false
    /**
     * Music stream level from before the first boost; null means there is nothing to restore.
     * boostVolume and restoreVolume both read it under the instance lock.
     */
    private var originalMusicVolume: Int? = null

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Both callbacks run on the main thread through Handler posts, and onSpeechFinished fires
     * after an error as well as after normal completion.
     */
    interface SpeechListener {
        fun onSpeechStarted()
        fun onSpeechFinished()
    }

    companion object {
        private const val TAG = "SpeechManager"
        @Volatile
        private var instance: SpeechManager? = null

        /**
         * Double-checked locking: the fast path reads the volatile field, and the locked path
         * checks again so that two racing callers receive the same object.
         */
        fun getInstance(context: Context): SpeechManager {
            return instance ?: synchronized(this) {
                instance?.let { return it }
                val newInstance = SpeechManager(context.applicationContext)
                instance = newInstance
                newInstance
            }
        }
    }

    /**
     * Texts accepted before initialization, guarded by synchronized(this); speak fills the list,
     * and onInit either replays or clears it.
     */
    private val pendingSpeeches = mutableListOf<String>()
    private var speechListener: SpeechListener? = null

    /**
     * Kotlin runs initializers in declaration order, so every field that initializeTts and onInit
     * use is already set here.
     */
    init {
        initializeTts()
    }

    fun setSpeechListener(listener: SpeechListener?) {
        this.speechListener = listener
    }

    /**
     * Returns false when the engine is uninitialized or has been shut down.
     */
    fun isSpeaking(): Boolean {
        return tts?.isSpeaking == true
    }

    private fun initializeTts() {
        try {
            // onInit is called later by the engine. Until then isInitialized stays false and
            // speak() queues text instead of speaking. An engine that failed is shut down first.
            isInitializing = true
            tts?.shutdown()
            tts = TextToSpeech(context, this)
        } catch (e: Exception) {
            isInitializing = false
            Log.e(TAG, "Error creating TextToSpeech: ", e)
        }
    }

    /**
     * The engine calls this once per TextToSpeech instance after construction; a new instance from
     * initializeTts leads to another call.
     */
    override fun onInit(status: Int) {
        isInitializing = false
        if (status == TextToSpeech.SUCCESS) {
            isInitialized = true
            try {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()
                // The legacy STREAM_MUSIC type ties speech loudness to the music stream, which is
                // the stream boostVolume raises.
                tts?.setAudioAttributes(audioAttributes)
                Log.d(TAG, "Audio attributes set to STREAM_MUSIC successfully")
            } catch (e: Exception) {
                Log.e(TAG, "Error setting audio attributes on TTS: ", e)
            }

            applySettings()
            Log.d(TAG, "TextToSpeech initialized successfully")
            // The progress listener belongs to this engine instance, so a re-created engine gets
            // its own listener in its own onInit.
            setupUtteranceListener()

            // Speak any pending messages, each queued after the one before
            synchronized(this) {
                // isInitialized is already true at this point, so each call goes straight to the
                // engine; QUEUE_ADD keeps every queued text instead of letting each one flush the
                // one before.
                pendingSpeeches.forEach { text ->
                    Log.d(TAG, "Speaking pending message: '$text'")
                    speak(text, TextToSpeech.QUEUE_ADD)
                }
                pendingSpeeches.clear()
            }
        } else {
            isInitialized = false
            Log.e(TAG, "TextToSpeech initialization failed with status: $status")
            // On failure the queued text is discarded, and the next speak call queues again and
            // starts a new engine.
            synchronized(this) {
                pendingSpeeches.clear()
            }
        }
    }

    /**
     * Called before every announcement, so changed settings take effect without a restart; it does
     * nothing before initialization.
     */
    fun applySettings() {
        if (!isInitialized || tts == null) return

        // Apply language preference
        val langCode = sharedPrefs.getString("pref_tts_language", "en") ?: "en"
        
        // Unrecognized codes fall back to the device's default locale.
        val locale = when (langCode) {
            "en" -> Locale.US
            "hi" -> Locale("hi", "IN")
            "mr" -> Locale("mr", "IN")
            "es" -> Locale("es", "ES")
            "fr" -> Locale.FRANCE
            else -> Locale.getDefault()
        }

        // A null engine counts as unsupported, which sends control through the fallbacks below.
        var result = tts?.setLanguage(locale) ?: TextToSpeech.LANG_NOT_SUPPORTED

        // Fallback if the regional locale is not available but we can speak the base language
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            // For example, "hi" tries hi-IN first, then plain hi, then en-US; "en" has no middle
            // step.
            val fallbackLocale = when (langCode) {
                "hi" -> Locale("hi")
                "mr" -> Locale("mr")
                "es" -> Locale("es")
                "fr" -> Locale("fr")
                else -> null
            }
            if (fallbackLocale != null) {
                result = tts?.setLanguage(fallbackLocale) ?: TextToSpeech.LANG_NOT_SUPPORTED
                Log.d(TAG, "Primary locale failed. Trying fallback locale: ${fallbackLocale.language}, result code: $result")
            }
        }

        // Any other result, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, keeps the locale
        // that was set.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.w(TAG, "Language $langCode is not supported or missing voice data")
            // Default to English if language is unsupported
            tts?.setLanguage(Locale.US)
        }

        // Apply speech rate
        val rate = sharedPrefs.getFloat("pref_tts_rate", 1.0f)
        // 1.0 is the engine's normal rate and pitch; the stored floats are passed on without
        // clamping.
        tts?.setSpeechRate(rate)

        // Apply pitch
        val pitch = sharedPrefs.getFloat("pref_tts_pitch", 1.0f)
        tts?.setPitch(pitch)
    }

    /**
     * Flow: check the enabled flag, refresh settings, pick a template, format the amount, fill in
     * the placeholders, then speak with QUEUE_FLUSH.
     */
    fun speakPayment(amount: Double, sender: String?, appName: String) {
        // 1. Check if announcement is enabled in settings
        val isEnabled = sharedPrefs.getBoolean("pref_announcement_enabled", true)
        if (!isEnabled) {
            Log.d(TAG, "Speech announcement is disabled in settings")
            return
        }

        // Update settings dynamically before speaking
        applySettings()

        // 2. Dynamic Placeholder Template
        val langCode = sharedPrefs.getString("pref_tts_language", "en") ?: "en"
        // Every default contains both required placeholders, so falling back always passes the
        // check below.
        val defaultTemplate = when (langCode) {
            "hi" -> "{app} पर {amount} रुपये प्राप्त हुए।"
            "mr" -> "{app} वर {amount} रुपये प्राप्त झाले"
            "es" -> "Recibido {amount} pesos en {app}"
            "fr" -> "Reçu {amount} euros sur {app}"
            else -> "₹{amount} received on {app}"
        }
        // A saved template is used only if it contains both {amount} and {app}; {sender} is
        // optional.
        var template = sharedPrefs.getString("pref_announcement_template", defaultTemplate) ?: defaultTemplate

        // Safety check: ensure the template contains the required placeholders
        if (!template.contains("{amount}") || !template.contains("{app}")) {
            Log.w(TAG, "Saved template '$template' is invalid (missing placeholders). Falling back to default: '$defaultTemplate'")
            template = defaultTemplate
        }

        // 3. Format the amount (remove decimal point for whole numbers)
        val formattedAmount = if (amount % 1.0 == 0.0) {
            amount.toInt().toString()
        } else {
            String.format(Locale.US, "%.2f", amount)
        }

        // 4. Use a localized "unknown sender" if the sender name is missing
        val finalSender = sender ?: when (langCode) {
            "hi" -> "अज्ञात ग्राहक"
            "mr" -> "अज्ञात ग्राहक"
            "es" -> "remitente desconocido"
            "fr" -> "expéditeur inconnu"
            else -> "unknown sender"
        }

        // 5. Replace the variables inside the template!
        val finalSpeechText = template
            .replace("{amount}", formattedAmount)
            .replace("{app}", appName)
            .replace("{sender}", finalSender)

        // With the default QUEUE_FLUSH, this announcement cuts off anything still playing.
        speak(finalSpeechText)
    }

    /**
     * Same pipeline as speakPayment, but with its own template key and a recipient-side fallback
     * name; an invalid template is replaced without a log line.
     */
    fun speakDebit(amount: Double, sender: String?, appName: String) {
        val isEnabled = sharedPrefs.getBoolean("pref_announcement_enabled", true)
        if (!isEnabled) {
            Log.d(TAG, "Speech announcement is disabled in settings")
            return
        }

        applySettings()

        val langCode = sharedPrefs.getString("pref_tts_language", "en") ?: "en"
        val defaultTemplate = when (langCode) {
            "hi" -> "{app} पर {amount} रुपये डेबिट हुए।"
            "mr" -> "{app} वर {amount} रुपये डेबिट झाले"
            "es" -> "Debitado {amount} pesos en {app}"
            "fr" -> "Débité {amount} euros sur {app}"
            else -> "₹{amount} debited on {app}"
        }
        var template = sharedPrefs.getString("pref_debit_announcement_template", defaultTemplate) ?: defaultTemplate

        if (!template.contains("{amount}") || !template.contains("{app}")) {
            template = defaultTemplate
        }

        val formattedAmount = if (amount % 1.0 == 0.0) {
            amount.toInt().toString()
        } else {
            String.format(Locale.US, "%.2f", amount)
        }

        val finalSender = sender ?: when (langCode) {
            "hi" -> "अज्ञात प्राप्तकर्ता"
            "mr" -> "अज्ञात प्राप्तकर्ता"
            "es" -> "destinatario desconocido"
            "fr" -> "destinataire inconnu"
            else -> "unknown recipient"
        }

        val finalSpeechText = template
            .replace("{amount}", formattedAmount)
            .replace("{app}", appName)
            .replace("{sender}", finalSender)

        speak(finalSpeechText)
    }

    /**
     * Unlike the payment methods, this skips the enabled-flag check and uses fixed sentences. The
     * amount goes in through Double.toString, so 500.0 is spoken as "500.0".
     */
    fun speakFraudWarning(amount: Double, appName: String) {
        applySettings()
        val langCode = sharedPrefs.getString("pref_tts_language", "en") ?: "en"
        val finalSpeechText = when (langCode) {
            "hi" -> "चेतावनी। $appName पर $amount रुपये का संदिग्ध नकली भुगतान पाया गया है।"
            "mr" -> "धोका. $appName वर $amount रुपयांचे संशयास्पद खोटे पेमेंट आढळले आहे"
            "es" -> "Advertencia. Se detectó un posible pago falso de $amount pesos en $appName"
            "fr" -> "Attention. Un paiement frauduleux potentiel de $amount euros a été détecté sur $appName"
            else -> "Warning. Potential fake payment detected for rupees $amount on $appName"
        }
        speak(finalSpeechText)
    }

    /**
     * Built the same way as speakFraudWarning, with the same handling of the amount.
     */
    fun speakDuplicateWarning(amount: Double, appName: String) {
        applySettings()
        val langCode = sharedPrefs.getString("pref_tts_language", "en") ?: "en"
        val finalSpeechText = when (langCode) {
            "hi" -> "चेतावनी। $appName पर $amount रुपये का दोहरा भुगतान प्राप्त हुआ है।"
            "mr" -> "धोका. $appName वर $amount रुपयांचे डबल पेमेंट प्राप्त झाले आहे"
            "es" -> "Advertencia. Se recibió una alerta de pago duplicada de $amount pesos en $appName"
            "fr" -> "Attention. Alerte de paiement en double reçue de $amount euros sur $appName"
            else -> "Warning. Duplicate payment alert received for rupees $amount on $appName"
        }
        speak(finalSpeechText)
    }


    /**
     * The check-and-queue step runs under the instance lock, so it cannot interleave with onInit
     * draining pendingSpeeches.
     */
    fun speak(text: String, queueMode: Int = TextToSpeech.QUEUE_FLUSH) {
        synchronized(this) {
            // Every call made while uninitialized queues its text. A fresh TextToSpeech is created
            // only when no engine is still starting.
            if (!isInitialized) {
                Log.w(TAG, "Cannot speak: TTS not initialized. Queuing text: '$text' and re-initializing...")
                pendingSpeeches.add(text)
                // After a failed init, isInitializing is false again, so the next call retries by
                // creating a new engine.
                if (!isInitializing) initializeTts() // Try to re-initialize
                return
            }
        }
        
        // Passed as the per-utterance engine volume, which is relative to the stream volume
        // boosted below.
        val volume = sharedPrefs.getFloat("pref_tts_volume", 1.0f)
        
        // Boost the music stream volume so TTS is clearly audible
        boostVolume()
        
        val params = Bundle()
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume)
        
        Log.d(TAG, "Speaking: '$text' with volume $volume")
        // QUEUE_FLUSH, the default, drops anything still playing or queued, so a newer announcement
        // cuts off the current one. The timestamp keeps utterance ids distinct.
        val result = tts?.speak(text, queueMode, params, "payment_announcement_${System.currentTimeMillis()}")
        Log.d(TAG, "tts.speak result: $result")
    }

    /**
     * Engine callbacks arrive off the main thread, so each one posts the listener call to the main
     * looper.
     */
    private fun setupUtteranceListener() {
        tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                Log.d(TAG, "Speech started: $utteranceId")
                Handler(Looper.getMainLooper()).post {
                    speechListener?.onSpeechStarted()
                }
            }

            override fun onDone(utteranceId: String?) {
                Log.d(TAG, "Speech done: $utteranceId")
                // Volume restoration is requested before listeners hear about the finish; it still
                // waits out its own 300 ms delay.
                restoreVolume()
                Handler(Looper.getMainLooper()).post {
                    speechListener?.onSpeechFinished()
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                Log.e(TAG, "Speech error: $utteranceId")
                restoreVolume()
                Handler(Looper.getMainLooper()).post {
                    speechListener?.onSpeechFinished()
                }
            }
        })
    }

    /**
     * The saved level is taken only when none is held, so overlapping announcements keep the level
     * from before the first boost rather than the boosted maximum.
     */
    private fun boostVolume() {
        try {
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            
            synchronized(this) {
                if (originalMusicVolume == null) {
                    originalMusicVolume = currentVolume
                    Log.d(TAG, "Saved original music volume: $currentVolume")
                }
            }
            
            // Set music volume to max so speech is clearly audible
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)
            Log.d(TAG, "Boosted music volume to max: $maxVolume")
        } catch (e: Exception) {
            Log.e(TAG, "Error boosting volume: ", e)
        }
    }

    /**
     * Runs 300 ms later on the main looper. If the engine is still speaking at that moment, the
     * volume stays boosted, and a later onDone or onError call tries again.
     */
    private fun restoreVolume() {
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                val stillSpeaking = tts?.isSpeaking == true
                if (stillSpeaking) {
                    Log.d(TAG, "TTS is still speaking, delay volume restoration.")
                    return@postDelayed
                }
                
                synchronized(this) {
                    originalMusicVolume?.let {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, it, 0)
                        Log.d(TAG, "Restored music volume to: $it")
                        // Clearing the field lets the next boost record a fresh level.
                        originalMusicVolume = null
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error restoring volume: ", e)
            }
        }, 300)
    }

    /**
     * Stops playback and queued text, then requests restoration of the music volume.
     */
    fun stop() {
        tts?.stop()
        restoreVolume()
    }

    /**
     * Clearing instance makes the next getInstance build a new manager and engine. The delayed
     * restore task still runs after tts becomes null, sees that nothing is speaking, and puts the
     * volume back.
     */
    fun shutdown() {
        try {
            tts?.stop()
            restoreVolume()
            tts?.shutdown()
            tts = null
            isInitialized = false
            instance = null
        } catch (e: Exception) {
            Log.e(TAG, "Error shutting down TTS: ", e)
        }
    }
}
