package com.fennonix.alartbox.parser

import java.util.regex.Pattern

/**
 * Stateless parser. The patterns are compiled once and reused, and each call makes its own
 * matchers, so parse keeps no shared state between calls.
 */
object PaymentNotificationParser {

    // Regex to find amounts, e.g. Rs. 250, Re. 250, ₹250.50, $10
    private val AMOUNT_PATTERN = Pattern.compile(
        "(?i)(?:Rs\\.?|Re\\.?|₹|\\$|INR)\\s*([0-9,]+(?:\\.[0-9]{1,2})?)",
        Pattern.CASE_INSENSITIVE
    )

    // Regex to find sender direct string, e.g. "from Jay", "by RamBhai", "sent by Amit"
    private val SENDER_PATTERN = Pattern.compile(
        "(?i)(?:from|by|sent by)\\s+([A-Z0-9][A-Z0-9\\s.]{1,25})",
        Pattern.CASE_INSENSITIVE
    )

    // Regex to find sender with Hindi/Marathi postpositions, e.g. "जय से", "जय द्वारा", "जय कडून", "जय द्वारे"
    private val SENDER_POSTPOSITION_PATTERN = Pattern.compile(
        "(?i)([A-Z0-9\\u0900-\\u097F][A-Z0-9\\u0900-\\u097F\\s.]{1,25})\\s+(?:से|द्वारा|कडून|द्वारे)",
        Pattern.CASE_INSENSITIVE
    )

    // Success keywords (English, Hindi and Marathi)
    private val SUCCESS_KEYWORDS = listOf(
        "received", "credited", "successful", "success", "paid you", "sent you", "added",
        "प्राप्त", "मिले", "जमा", "सफल", "सफलतापूर्वक", "जोड़े", "मिळाले", "झाले", "यशस्वी", "जोडले"
    )

    // Failure/Request keywords (English, Hindi and Marathi)
    private val IGNORE_KEYWORDS = listOf(
        "request", "requested", "fail", "failed", "declined", "otp", "code", "verification",
        "अनुरोध", "विफल", "असफल", "फेल", "विनंती", "अयशस्वी"
    )

    // Additional keywords indicating a debit/other app activity
    private val DEBIT_KEYWORDS = listOf(
        "debited", "sent", "paid", "withdrawn", "transferred", "spent", "purchased", "payment to",
        "डेबिट", "कटे", "भेजे", "दिए", "कपात", "पाठवले"
    )

    /**
     * Parses the Title and Message of a notification to extract payment data.
     * Returns ParsedPayment if it is a successful credit or debit payment, otherwise null.
     */
    fun parse(title: String?, text: String?): ParsedPayment? {
        // Title and body are scanned as one string, with a null part treated as empty. If both are
        // blank, nothing is parsed.
        val combinedText = "${title ?: ""} ${text ?: ""}".trim()
        if (combinedText.isEmpty()) return null

        // Keywords are matched as plain substrings of this lowercased copy, so "success" also
        // matches inside "successful".
        val lowerText = combinedText.lowercase()

        // 1. Ignore if it contains any request or failure keywords
        if (IGNORE_KEYWORDS.any { lowerText.contains(it) }) {
            // Ignore keywords win over everything else. For example, "payment request received" is
            // dropped even though it contains "received".
            return null
        }

        // 2. We must find one of the success or debit keywords, else ignore
        val hasSuccessKeyword = SUCCESS_KEYWORDS.any { lowerText.contains(it) }
        // A text can hit both lists. isDebit follows this flag alone, so any debit word marks the
        // payment as a debit. The credit phrases "paid you" and "sent you" are left out first.
        val debitText = lowerText.replace("paid you", "").replace("sent you", "")
        val hasDebitKeyword = DEBIT_KEYWORDS.any { debitText.contains(it) }
        if (!hasSuccessKeyword && !hasDebitKeyword) {
            return null
        }

        // 3. Extract Amount
        val matcher = AMOUNT_PATTERN.matcher(combinedText)
        // Only the first amount is used. For example, "Rs. 1,250.50 received, balance Rs. 900"
        // gives 1250.5.
        if (!matcher.find()) {
            // Can't identify an amount
            return null
        }

        val amountStr = matcher.group(1)?.replace(",", "") ?: return null
        val amount = amountStr.toDoubleOrNull() ?: return null

        // 4. Extract Sender (null if not found)
        var sender: String? = null
        
        // Try english direct "from", "by" pattern
        val senderMatcher = SENDER_PATTERN.matcher(combinedText)
        // The name class also accepts spaces, so a match can run into the following words, up to
        // 26 characters. cleanSender trims a trailing success keyword.
        if (senderMatcher.find()) {
            sender = senderMatcher.group(1)?.trim()
            if (!sender.isNullOrEmpty()) {
                sender = cleanSender(sender)
            } else {
                sender = null
            }
        }

        // Try hindi postpositional pattern, e.g. "जय से"
        if (sender == null) {
            // Tried only when the English pattern matched nothing or cleanSender rejected its
            // match.
            val postPositionMatcher = SENDER_POSTPOSITION_PATTERN.matcher(combinedText)
            if (postPositionMatcher.find()) {
                sender = postPositionMatcher.group(1)?.trim()
                if (!sender.isNullOrEmpty()) {
                    sender = cleanSender(sender)
                } else {
                    sender = null
                }
            }
        }

        return ParsedPayment(
            amount = amount,
            sender = sender,
            isValid = true,
            isDebit = hasDebitKeyword
        )
    }

    private fun cleanSender(rawSender: String): String? {
        var cleaned = rawSender
        for (keyword in SUCCESS_KEYWORDS) {
            if (cleaned.lowercase().endsWith(" $keyword")) {
                // Drops the keyword and the space before it, so "Amit received" becomes "Amit".
                // Keywords are checked in list order, so several can be stripped in turn.
                cleaned = cleaned.substring(0, cleaned.length - keyword.length - 1).trim()
            }
        }
        // If sender is a generic word rather than a name, return null
        if (cleaned.lowercase() == "your" || cleaned.lowercase() == "account" || cleaned.lowercase().contains("bank") || cleaned.lowercase().contains("wallet")) {
            // A sender of "your" or "account", or one containing "bank" or "wallet", counts as no
            // sender.
            return null
        }
        return cleaned
    }

    data class ParsedPayment(
        val amount: Double,
        val sender: String?,
        val isValid: Boolean,
        val isDebit: Boolean = false
    )
}
