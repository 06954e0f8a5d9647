/*
 * Checks that AssistantActivity turns a typed question, a chip tap or a recognised phrase into a
 * user message followed by an answer. The answer is also spoken. setUp stores one payment and
 * starts a chat server before each test, and tearDown stops that server before resetSingletons.
 * The MiddayTimeZone rule wraps every test, which matters because expected answers count today's
 * payments. The chat helper reads the adapter's current list, and awaitAnswers waits on it.
 */
package com.fennonix.alartbox.ui

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.alartbox.MiddayTimeZone
import com.fennonix.alartbox.R
import com.fennonix.alartbox.idleMain
import com.fennonix.alartbox.lastSpoken
import com.fennonix.alartbox.resetSingletons
import com.fennonix.alartbox.startChatStub
import com.fennonix.alartbox.store
import com.fennonix.alartbox.waitUntil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssistantActivityTest {

    @get:Rule
    val midday = MiddayTimeZone()

    /**
     * Nullable so a test can stop the server early and clear the field, as the failed-call test
     * does. tearDown then finds null and skips the stop.
     */
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        store(250.0, "Amit", "Paytm")
        server = startChatStub()
    }

    @After
    fun tearDown() {
        server?.stop(0)
        resetSingletons()
    }

    private fun open() = Robolectric.buildActivity(AssistantActivity::class.java).setup().get()

    private fun AssistantActivity.chat(): List<ChatMessage> =
        (findViewById<RecyclerView>(R.id.rvChat).adapter as ChatAdapter).currentList

    private fun AssistantActivity.awaitAnswers(count: Int): List<ChatMessage> {
        // Each exchange adds two messages, the question and then the answer. For example, count 1
        // waits for 2 rows, and count 2 would wait for 4.
        waitUntil { chat().size == 2 * count }
        return chat()
    }

    @Test
    fun typedQuestionIsAnsweredFromThePaymentsAndSpoken() {
        val activity = open()
        val box = activity.findViewById<EditText>(R.id.etMessage)
        box.setText("Who paid today?")
        activity.findViewById<View>(R.id.btnSend).performClick()

        // The send button clears the box as well as sending its text.
        assertEquals("", box.text.toString())
        val (question, answer) = activity.awaitAnswers(1)
        assertEquals(ChatMessage("Who paid today?", isUser = true), question)
        // The answer text is passed as the assertion message, so a mismatch prints what the
        // assistant actually said.
        assertTrue(answer.text, !answer.isUser && answer.text.contains("Today: 1 payments received, total ₹250"))
        assertEquals(answer.text, lastSpoken())
    }

    @Test
    fun chipSendsItsOwnQuestion() {
        val activity = open()
        activity.findViewById<View>(R.id.chipLastPayments).performClick()

        val (question, answer) = activity.awaitAnswers(1)
        assertEquals("Show my last payments.", question.text)
        assertTrue(answer.text, answer.text.contains("Payment: ₹250 from Amit on Paytm"))
    }

    @Test
    fun whatTheRecognizerHeardIsSent() {
        val activity = open()
        activity.findViewById<View>(R.id.btnVoiceInput).performClick()
        // The mic button must start a speech-recognition request. The same request intent is then
        // answered through receiveResult with one heard phrase.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.action)

        val heard = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Has Amit paid?"))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, heard)
        assertEquals("Has Amit paid?", activity.awaitAnswers(1).first().text)
    }

    @Test
    fun emptyBoxSendsNothingAndAFailedCallIsAnswered() {
        val activity = open()
        // Sending with an empty box adds nothing. idleMain runs any queued main-thread work before
        // the chat is checked.
        activity.findViewById<View>(R.id.btnSend).performClick()
        idleMain()
        assertTrue(activity.chat().isEmpty())

        // Stopping the server makes the chip's call fail. That failure must still add an answer,
        // the apology text, after the chip's own question.
        server?.stop(0)
        server = null
        activity.findViewById<View>(R.id.chipCheckJohn).performClick()
        val (question, answer) = activity.awaitAnswers(1)
        assertEquals("Has John paid?", question.text)
        assertEquals("Sorry, I could not reach the assistant. Please try again.", answer.text)
    }
}
