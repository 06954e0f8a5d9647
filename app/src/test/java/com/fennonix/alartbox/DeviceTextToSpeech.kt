package com.fennonix.alartbox

import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric's TextToSpeech never calls onInit. On a device the engine answers a moment after the
 * constructor, on the main thread: do the same, so that text queued before then is spoken.
 * Registered for every test in robolectric.properties.
 */
@Implements(TextToSpeech::class)
class DeviceTextToSpeech : ShadowTextToSpeech() {
    @RealObject
    private lateinit var real: TextToSpeech

    @Implementation
    override fun initTts(): Int {
        val listener = ReflectionHelpers.getField<TextToSpeech.OnInitListener?>(real, "mInitListener")
        Handler(Looper.getMainLooper()).post { listener?.onInit(TextToSpeech.SUCCESS) }
        return TextToSpeech.SUCCESS
    }
}
