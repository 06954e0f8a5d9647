package com.fennonix.alartbox.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.fennonix.alartbox.ai.ChatApi
import com.fennonix.alartbox.database.AppDatabase
import com.fennonix.alartbox.databinding.ActivityAssistantBinding
import com.fennonix.alartbox.repository.AppRepository
import com.fennonix.alartbox.speech.SpeechManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A chat about the stored payments: typed, chip or spoken questions go to the chat API with the
 * payments as context, and each answer is shown and spoken.
 */
class AssistantActivity : AppCompatActivity(), SpeechManager.SpeechListener {

    private lateinit var binding: ActivityAssistantBinding
    private lateinit var repository: AppRepository
    private lateinit var speechManager: SpeechManager
    private val adapter = ChatAdapter()
    private val messages = mutableListOf<ChatMessage>()

    private val voiceInput = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val heard = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (result.resultCode == RESULT_OK && !heard.isNullOrBlank()) sendQuestion(heard)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssistantBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val database = AppDatabase.getDatabase(this.applicationContext, lifecycleScope)
        repository = AppRepository(database.transactionDao(), database.supportedAppDao())
        speechManager = SpeechManager.getInstance(applicationContext)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.rvChat.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.rvChat.adapter = adapter

        binding.btnSend.setOnClickListener {
            val question = binding.etMessage.text?.toString()?.trim().orEmpty()
            if (question.isNotEmpty()) {
                binding.etMessage.text?.clear()
                sendQuestion(question)
            }
        }
        binding.chipTodaySummary.setOnClickListener { sendQuestion("Give me today's summary.") }
        binding.chipWeeklyTotal.setOnClickListener { sendQuestion("What is this week's total?") }
        binding.chipLastPayments.setOnClickListener { sendQuestion("Show my last payments.") }
        binding.chipCheckJohn.setOnClickListener { sendQuestion("Has John paid?") }
        binding.btnVoiceInput.setOnClickListener { startVoiceInput() }
    }

    override fun onResume() {
        super.onResume()
        speechManager.setSpeechListener(this)
    }

    override fun onPause() {
        super.onPause()
        speechManager.setSpeechListener(null)
    }

    // Voice input is off while an answer is spoken, so the recognizer does not hear it.
    override fun onSpeechStarted() {
        binding.btnVoiceInput.isEnabled = false
    }

    override fun onSpeechFinished() {
        binding.btnVoiceInput.isEnabled = true
    }

    private fun startVoiceInput() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_PROMPT, "Ask about your payments")
        try {
            voiceInput.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Voice input is not available on this device.", Toast.LENGTH_LONG).show()
        }
    }

    private fun sendQuestion(question: String) {
        addMessage(ChatMessage(question, isUser = true))
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            val latest = repository.allTransactions.first().take(LATEST_COUNT)
            val answer = ChatApi.ask(
                this@AssistantActivity,
                INSTRUCTIONS + ChatApi.paymentContext(repository, latest),
                question
            )
            binding.progressLoading.visibility = View.GONE
            if (answer != null) {
                addMessage(ChatMessage(answer, isUser = false))
                speechManager.speak(answer)
            } else {
                addMessage(ChatMessage("Sorry, I could not reach the assistant. Please try again.", isUser = false))
            }
        }
    }

    private fun addMessage(message: ChatMessage) {
        messages.add(message)
        adapter.submitList(messages.toList()) { binding.rvChat.scrollToPosition(messages.size - 1) }
    }

    companion object {
        private const val LATEST_COUNT = 10
        private const val INSTRUCTIONS =
            "You help a shop owner with the UPI collections of their sound box. Answer briefly, only from this data.\n"
    }
}
