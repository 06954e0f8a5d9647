package com.fennonix.alartbox.ai

import android.content.Context
import android.util.Log
import com.fennonix.alartbox.R
import com.fennonix.alartbox.database.TransactionEntity
import com.fennonix.alartbox.repository.AppRepository
import com.fennonix.alartbox.ui.formatRupees
import com.fennonix.alartbox.ui.startOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The chat-completions call that the dashboard's insights and the assistant share: the same API,
 * key and model (R.string.nvidia_*) as PaymentNotificationListener's parsing fallback.
 */
object ChatApi {
    private const val TAG = "ChatApi"

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** The reply's text, or null when the call fails. */
    suspend fun ask(context: Context, instructions: String, question: String): String? = withContext(Dispatchers.IO) {
        try {
            val messages = JSONArray()
                .put(JSONObject().put("role", "system").put("content", instructions))
                .put(JSONObject().put("role", "user").put("content", question))
            val body = JSONObject()
                .put("model", context.getString(R.string.nvidia_ai_model))
                .put("messages", messages)
                .put("max_tokens", 512)
                .toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .url(context.getString(R.string.nvidia_api_url))
                .addHeader("Authorization", "Bearer ${context.getString(R.string.nvidia_api_key)}")
                .post(body)
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                val root = JSONObject(response.body?.string() ?: return@withContext null)
                root.getJSONArray("choices").getJSONObject(0).getJSONObject("message").getString("content").trim()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Chat API call failed", e)
            null
        }
    }

    /** The stored figures the chat answers from: today's and this week's, then one line a payment. */
    suspend fun paymentContext(repository: AppRepository, payments: List<TransactionEntity>): String {
        val startOfDay = startOf(Calendar.DAY_OF_MONTH)
        val todayTotal = repository.getTodayCollection(startOfDay).first() ?: 0.0
        val todayCount = repository.getTodayCount(startOfDay).first()
        val weekTotal = repository.getWeeklyTotal(startOf(Calendar.WEEK_OF_YEAR)).first() ?: 0.0
        val time = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
        return buildString {
            append("Today: $todayCount payments received, total ${formatRupees(todayTotal)}\n")
            append("This week: total received ${formatRupees(weekTotal)}\n")
            payments.forEach { tx ->
                val kind = if (tx.isDebit) "Debit: ${formatRupees(tx.amount)} to" else "Payment: ${formatRupees(tx.amount)} from"
                val fake = if (tx.isFraud) " (flagged as fake)" else ""
                append("$kind ${tx.sender ?: "unknown"} on ${tx.appName}, ${time.format(Date(tx.timestamp))}$fake\n")
            }
        }
    }
}
