/*
 * Listens to every posted notification, drops those from blocked or disabled sources, and turns
 * payment alerts into stored transactions that are announced by voice. Each notification is
 * handled in its own IO coroutine: the text is parsed locally first, and only when that fails, and
 * the source is registered or the text looks like a successful payment, is a remote chat model
 * asked to pull out the amount. Recognised payments then pass, one at a time under a mutex,
 * through auto-registration of the source app, three duplicate checks and a repeat-amount flag,
 * before being inserted and spoken. onCreate must run first because it sets the repository and
 * speech manager, and onDestroy cancels all pending work.
 */
package com.fennonix.alartbox.notification

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import com.fennonix.alartbox.R
import com.fennonix.alartbox.database.AppDatabase
import com.fennonix.alartbox.database.SupportedAppEntity
import com.fennonix.alartbox.database.TransactionEntity
import com.fennonix.alartbox.parser.PaymentNotificationParser
import com.fennonix.alartbox.repository.AppRepository
import com.fennonix.alartbox.speech.SpeechManager
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class PaymentNotificationListener : NotificationListenerService() {

    /**
     * Set in onCreate; every notification coroutine reads it, so it must be initialised before the
     * first notification arrives.
     */
    private lateinit var repository: AppRepository
    private lateinit var speechManager: SpeechManager
    /**
     * A SupervisorJob keeps one failed notification coroutine from cancelling the others running
     * in the same scope.
     */
    private val job = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Serialises the register, dedupe and insert section so two notifications posted close
     * together cannot both pass the hash checks before either one is saved.
     */
    private val notificationMutex = Mutex()
    
    // OkHttpClient for fallback AI parsing
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    // In-memory map to keep track of recent transaction hashes to deduplicate
    // (stores hash -> timestamp)
    private val processedHashes = LinkedHashMap<String, Long>(20, 0.75f, true)

    /**
     * Builds the repository from the shared database and takes the speech singleton; both lateinit
     * fields depend on this running before any notification is handled.
     */
    override fun onCreate() {
        super.onCreate()
        val db = AppDatabase.getDatabase(applicationContext, serviceScope)
        repository = AppRepository(db.transactionDao(), db.supportedAppDao())
        speechManager = SpeechManager.getInstance(applicationContext)
        Log.d(TAG, "PaymentNotificationListener service created")
    }

    companion object {
        private const val TAG = "PaymentListener"

        // Packages whose notifications are never parsed (messaging, email, browser and social apps)
        private val BLACKLISTED_PACKAGES = setOf(
            // SMS Messaging apps
            "com.google.android.apps.messaging",
            "com.android.mms",
            "com.sec.android.app.messaging",
            "com.samsung.android.messaging",
            "com.android.messaging",
            "com.huawei.message",
            "com.huawei.messaging",
            "com.motorola.messaging",
            "com.sonyericsson.conversations",
            
            // Email and browser apps
            "com.google.android.gm",
            "com.microsoft.office.outlook",
            "com.yahoo.mobile.client.android.mail",
            "com.android.chrome",
            "org.mozilla.firefox",
            "com.microsoft.empath",
            "com.android.email",
            "com.fsck.k9",
            
            // Other noisy apps
            "com.google.android.youtube",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.instagram.android",
            "com.twitter.android",
            "org.telegram.messenger",
            "com.discord",
            "com.skype.raider",
            "com.tencent.mm",
            "com.viber.voip",
            "com.truecaller"
        )
    }

    /**
     * Returns at once and does all the work in serviceScope, so the binder thread is never blocked
     * by database, network or speech calls.
     */
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val sourcePackage = sbn.packageName
        
        serviceScope.launch {
            if (isAppBlacklisted(applicationContext, sourcePackage)) {
                Log.d(TAG, "Ignoring notification from blacklisted app: $sourcePackage")
                return@launch
            }
            
            // Null means the package is not registered yet; that case is not dropped, and it is
            // auto-registered later if a payment is found.
            val existingApp = repository.getAppByPackage(sourcePackage)

            // A registered app the user has switched off is skipped entirely, before any parsing
            // or network call.
            if (existingApp != null && existingApp.isEnabled.not()) {
                return@launch
            }

            val extras = sbn.notification.extras
            val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
            val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

            Log.d(TAG, "Notification received from app $sourcePackage - Title: $title, Text: $text")

            // Parse payment details
            var parsedPayment = PaymentNotificationParser.parse(title, text)
            var isParsedByAi = false

            // Fallback to AI parsing via NVIDIA NIM API if standard parser returns null
            if (parsedPayment == null) {
                // Title and text are joined and lowercased so the keyword checks below are
                // case-insensitive; a missing title or text counts as empty.
                val textCombined = ((title ?: "") + " " + (text ?: "")).lowercase()
                // These are substring checks, so "rs" also matches inside longer words such as
                // "users" or "orders".
                val containsCurrency = textCombined.contains("₹") || textCombined.contains("rs") || textCombined.contains("inr") || textCombined.contains("$") || textCombined.contains("rupee") || textCombined.contains("rupees")
                val containsSuccessWord = textCombined.contains("received") || textCombined.contains("credited") || 
                                         textCombined.contains("successful") || textCombined.contains("success") || 
                                         textCombined.contains("paid you") || textCombined.contains("sent you") || 
                                         textCombined.contains("added") || textCombined.contains("प्राप्त") || 
                                         textCombined.contains("मिले") || textCombined.contains("जमा") ||
                                         textCombined.contains("सफल") || textCombined.contains("सफलतापूर्वक") ||
                                         textCombined.contains("\u091c\u094b\u0921\u093c\u0947") || textCombined.contains("मिळाले") ||
                                         textCombined.contains("झाले") || textCombined.contains("यशस्वी") || 
                                         textCombined.contains("जोडले")

                // The remote parser is only tried for registered apps, or for unknown apps whose
                // text has both a currency hint and a success word; anything else with no local
                // match is dropped.
                val shouldBypassFilterForAi = (existingApp != null) || (containsCurrency && containsSuccessWord)

                if (shouldBypassFilterForAi) {
                    Log.d(TAG, "Standard parser returned null. Falling back to AI parser for package: $sourcePackage...")
                    val aiResponse = callNvidiaNimApiForParsing(title, text)
                    if (aiResponse != null) {
                        // optBoolean and optDouble default to false and 0.0, so a reply without
                        // these keys, or with a zero amount, is treated as not a payment.
                        val isSuccess = aiResponse.optBoolean("isSuccessPayment", false)
                        val amount = aiResponse.optDouble("amount", 0.0)
                        if (isSuccess && amount > 0.0) {
                            // A JSON null sender is kept as Kotlin null rather than the string
                            // "null" that optString would return.
                            val sender = if (aiResponse.isNull("sender")) null else aiResponse.optString("sender")
                            val aiIsDebit = aiResponse.optBoolean("isDebit", false)
                            parsedPayment = PaymentNotificationParser.ParsedPayment(
                                amount = amount,
                                sender = sender,
                                isValid = true,
                                isDebit = aiIsDebit
                            )
                            isParsedByAi = true
                            Log.d(TAG, "AI Parser successfully extracted: Amount = $amount, Sender = $sender, isDebit = $aiIsDebit")
                        }
                    }
                }
            }

            // Both a null parse (local and remote failed) and a parse marked invalid end
            // processing here, and no broadcast is sent.
            val payment = parsedPayment ?: return@launch
            if (!payment.isValid) return@launch

            // Registration is decided from the lookup made before the lock, not re-checked inside
            // it.
            val isRegistered = existingApp != null

            notificationMutex.withLock {
                // Auto-register app if it's not already registered
                if (!isRegistered) {
                    val autoAppName = getAppNameFromPackage(applicationContext, sourcePackage)
                    repository.insertApp(SupportedAppEntity(
                        packageName = sourcePackage,
                        appName = autoAppName,
                        isEnabled = true
                    ))
                    Log.d(TAG, "Auto-registered new payment app: $autoAppName ($sourcePackage)")
                }

                val amount = payment.amount
                val sender = payment.sender
                // The notification's post time is used for the stored timestamp and the hash
                // bucket, while the cache age and the look-back windows below use the current
                // clock.
                val timestamp = sbn.postTime
                val rawTextStr = "$title : $text"

                // Detect fraudulent/test text
                val isFraudulentText = isFraudText(title, text)

                // Generate hash for this transaction to avoid duplicates
                val timeBucket = timestamp / 120000
                // Time is cut into 120000 ms buckets, so alerts posted at 1,000 ms and 119,999 ms
                // share bucket 0 and the same hash, while one at 120,000 ms falls into bucket 1
                // and hashes differently.
                val txHash = md5("${sourcePackage}_${amount}_${sender ?: ""}_$timeBucket")

                val now = System.currentTimeMillis()
                val cachedTimestamp = processedHashes[txHash]
                // A hash seen within the last 300000 ms (five minutes) is skipped; return@withLock
                // leaves only the locked block, so the broadcast below still runs.
                if (cachedTimestamp != null && now - cachedTimestamp < 300000L) {
                    Log.d(TAG, "Duplicate transaction detected in memory cache. Ignoring.")
                    return@withLock
                }

                // Check if already in Room database
                val existingTx = repository.getTransactionByHash(txHash)
                if (existingTx != null) {
                    Log.d(TAG, "Duplicate transaction detected in database. Ignoring.")
                    return@withLock
                }

                // Cross-app deduplication: ignore the same amount seen from another app in the last 30s when a bank app is involved
                try {
                    val thirtySecondsAgo = System.currentTimeMillis() - 30_000
                    // Looks for a transaction of the same amount from a different package in the
                    // last 30 seconds; any error here is logged and the payment is kept rather
                    // than dropped.
                    val recentCrossApp = repository.getRecentCrossAppTransactions(amount, thirtySecondsAgo, sourcePackage)
                    if (recentCrossApp.isNotEmpty()) {
                        val recent = recentCrossApp.first()
                        // Either side being a bank app marks this as a duplicate alert
                        val isCurrentBank = isBankApp(sourcePackage)
                        // Matching is by keyword inside the package name, so a card app paired
                        // with a package containing "hdfc" counts as a bank pair and the later
                        // alert is dropped.
                        val isRecentBank = isBankApp(recent.packageName)
                        if (isCurrentBank || isRecentBank) {
                            Log.d(TAG, "Cross-app duplicate transaction detected for amount $amount between $sourcePackage and ${recent.packageName}. Silently ignoring bank alert.")
                            return@withLock
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error checking cross-app duplicate transaction", e)
                }

                // Get application user-friendly name
                val registeredApp = repository.getAppByPackage(sourcePackage)
                val appName = registeredApp?.appName ?: getAppNameFromPackage(applicationContext, sourcePackage)

                // Flag a repeat of the same amount from the same app within the last 60s
                var isDuplicatePatternDetected = false
                try {
                    val oneMinAgo = System.currentTimeMillis() - 60_000
                    // Takes one snapshot of the transaction list and counts earlier rows with the
                    // same amount and package from the last 60 seconds; a match only flags the
                    // payment, it is still saved.
                    val allTxsList = repository.allTransactions.first()
                    val recentCount = allTxsList.count { tx ->
                        tx.amount == amount && tx.packageName == sourcePackage && tx.timestamp >= oneMinAgo
                    }
                    if (recentCount > 0) {
                        isDuplicatePatternDetected = true
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error checking duplicate pattern", e)
                }

                // Add to list of processed hashes
                processedHashes[txHash] = now

                // Save transaction into DB
                val isDebit = payment.isDebit
                val tx = TransactionEntity(
                    amount = amount,
                    sender = sender,
                    appName = appName,
                    packageName = sourcePackage,
                    timestamp = timestamp,
                    rawText = rawTextStr,
                    notificationHash = txHash,
                    isFraud = isFraudulentText,
                    isDebit = isDebit
                )

                // The hash goes in as notificationHash, which is what the database duplicate check
                // above looks up on later notifications.
                val insertedId = repository.insertTransaction(tx)
                Log.d(TAG, "Saved new payment transaction to DB with ID: $insertedId, isFraud = $isFraudulentText, isDebit = $isDebit")

                // Voice Speakup!
                if (isFraudulentText) {
                    speechManager.speakFraudWarning(amount, appName)
                } else if (isDuplicatePatternDetected) {
                    speechManager.speakDuplicateWarning(amount, appName)
                } else if (isDebit) {
                    speechManager.speakDebit(amount, sender, appName)
                } else if (isParsedByAi) {
                    speechManager.speakPayment(amount, sender, "$appName parsed by AI")
                } else {
                    speechManager.speakPayment(amount, sender, appName)
                }
            }

            // Broadcast an intent so the UI can refresh
            val broadcastIntent = Intent("com.fennonix.alartbox.TRANSACTION_UPDATED")
            // Sent after every valid payment, including ones dropped as duplicates inside the
            // lock.
            sendBroadcast(broadcastIntent)
        }
    }

    // Helper method to check for fraudulent keyword tags
    private fun isFraudText(title: String?, text: String?): Boolean {
        // Words are matched whole with \b, so "test payment" matches, but "latest" or "testing" do
        // not.
        val combined = ((title ?: "") + " " + (text ?: "")).lowercase()
        val fraudKeywords = listOf("demo", "test", "mock", "spoof", "prank", "fake", "faked", "development")
        return fraudKeywords.any { keyword -> Regex("\\b$keyword\\b").containsMatchIn(combined) }
    }

    // Helper method to call fallback AI parsing
    private suspend fun callNvidiaNimApiForParsing(title: String?, text: String?): JSONObject? = withContext(Dispatchers.IO) {
        try {
            val combinedText = "${title ?: ""} : ${text ?: ""}"
            val jsonMediaType = "application/json; charset=utf-8".toMediaType()

            val messagesArray = JSONArray()
            val systemMsg = JSONObject().apply {
                put("role", "system")
                put("content", "You are a payment notification parsing assistant. Extract details from the notification. Output ONLY a valid JSON object with keys: 'amount' (number, raw double), 'sender' (string or null), 'isSuccessPayment' (boolean), 'isDebit' (boolean, true if the notification is a debit/sent/paid transaction, false if it is a credit/received/added transaction). Be extremely precise about the exact numeric payment amount (e.g., extract 1.0, not 100). Do not include markdown or backticks in the response.")
            }
            messagesArray.put(systemMsg)

            val userMsg = JSONObject().apply {
                put("role", "user")
                put("content", "Parse this: $combinedText")
            }
            messagesArray.put(userMsg)

            // Model name, key and endpoint all come from string resources; the key is sent as a
            // bearer token.
            val modelName = getString(R.string.nvidia_ai_model)
            val apiKey = getString(R.string.nvidia_api_key)
            val url = getString(R.string.nvidia_api_url)

            val requestBodyJson = JSONObject().apply {
                put("model", modelName)
                put("messages", messagesArray)
                put("temperature", 0.1) // Low temperature for predictable JSON
                // Caps the reply length; a longer answer would arrive cut off and fail the JSON
                // parse below, which yields null.
                put("max_tokens", 128)
            }

            val requestBuilder = Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer $apiKey")

            val body = requestBodyJson.toString().toRequestBody(jsonMediaType)
            val request = requestBuilder.post(body).build()

            // use closes the response on every path, including the early null returns.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                val bodyResponseStr = response.body?.string() ?: return@withContext null

                val responseRoot = JSONObject(bodyResponseStr)
                val choices = responseRoot.getJSONArray("choices")
                // Expects a chat-completion shape and reads only the first choice; a missing key
                // throws and is caught below as a null result.
                val message = choices.getJSONObject(0).getJSONObject("message")
                var contentStr = message.getString("content").trim()

                // Clean up potential markdown backticks
                if (contentStr.startsWith("```")) {
                    // Strips a fenced reply, so "```json {…} ```" becomes "{…}": take what follows
                    // the first fence, drop a leading "json", then cut at the last fence.
                    contentStr = contentStr.substringAfter("```")
                        .removePrefix("json")
                        .substringBeforeLast("```")
                        .trim()
                }

                JSONObject(contentStr)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in AI parsing fallback", e)
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops every notification coroutine still running in serviceScope.
        job.cancel()
        Log.d(TAG, "PaymentNotificationListener service destroyed")
    }

    // Get user friendly app name from package name
    private fun getAppNameFromPackage(context: Context, packageName: String): String {
        // Uses the installed app's label; if the package is not installed or the lookup fails,
        // "com.example.pay" falls back to "Pay".
        return try {
            val pm = context.packageManager
            val applicationInfo = pm.getApplicationInfo(packageName, 0)
            pm.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            // Fall back to the last package segment, capitalized
            packageName.substringAfterLast(".").replaceFirstChar { it.uppercase() }
        }
    }

    // Utility function to generate MD5 hash for duplicate prevention
    private fun md5(input: String): String {
        return try {
            // Produces a 32-character lowercase hex string from the 16 digest bytes; Locale.US
            // keeps the hex digits ASCII on every device locale.
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(input.toByteArray())
            digest.joinToString("") { "%02x".format(Locale.US, it) }
        } catch (e: Exception) {
            // Fallback key if MD5 is unavailable; it still gives the same value for the same
            // input, which is all the duplicate checks need.
            input.hashCode().toString()
        }
    }

    // Helper method to check if a package belongs to a financial institution or bank
    private fun isBankApp(packageName: String): Boolean {
        val name = packageName.lowercase()
        val bankKeywords = listOf(
            "bank", "sbi", "kotak", "axis", "icici", "hdfc", "pnb", "bob", "obc", "centralbank", "canara",
            "unionbank", "idbi", "yesbank", "indusind", "rbl", "hsbc", "scb", "uco", "allahabad"
        )
        // Plain substring tests on the lowercased package, so short keys such as "bob" or "uco"
        // match any package name that contains them.
        return bankKeywords.any { name.contains(it) }
    }

    // Helper method to check if an app is blacklisted (bad SMS/personal notifications)
    private fun isAppBlacklisted(context: Context, packageName: String): Boolean {
        // 1. Check hardcoded set
        if (BLACKLISTED_PACKAGES.contains(packageName)) {
            return true
        }
        
        // 2. Check if it is the active default SMS application
        try {
            // The user's current default SMS app is also blocked, even when it is not in the fixed
            // set.
            val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context)
            if (packageName == defaultSmsPackage) {
                return true
            }
        } catch (e: Exception) {
            // Ignore safely if telephony is not accessible or missing permissions
        }
        
        // Any package not in the set and not the default SMS app goes on, including when the
        // default SMS lookup threw.
        return false
    }
}
