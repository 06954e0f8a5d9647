/*
 * Renders a list of transaction records as RecyclerView rows through a ListAdapter. DiffCallback
 * compares old and new lists, first by id and then by equality. For each row, ViewHolder.bind
 * writes a signed, colored amount, a sender line, an app and time line, and a letter avatar tinted
 * by app name. It relies on isToday and getAppColor for the time text and the tint.
 */
package com.fennonix.alartbox.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.alartbox.database.TransactionEntity
import com.fennonix.alartbox.databinding.ItemTransactionBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TransactionAdapter : ListAdapter<TransactionEntity, TransactionAdapter.ViewHolder>(DiffCallback) {

    /**
     * Both formatters use the device locale and are shared by every bind; timeFormat is used only
     * for today's rows.
     */
    private val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())

    inner class ViewHolder(private val binding: ItemTransactionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TransactionEntity) {
            val amountStr = formatRupees(item.amount)

            // Debits get a minus sign and red text, credits a plus sign and green text; a null
            // sender falls back to a generic label for each direction.
            if (item.isDebit) {
                binding.tvAmount.text = "-$amountStr"
                binding.tvAmount.setTextColor(Color.parseColor("#D32F2F")) // Red
                binding.tvSender.text = item.sender ?: "Payment Debited"
            } else {
                binding.tvAmount.text = "+$amountStr"
                binding.tvAmount.setTextColor(Color.parseColor("#4CAF50")) // Green
                binding.tvSender.text = item.sender ?: "Payment Received"
            }

            // Format date/time
            val timeFormatted = if (isToday(item.timestamp)) {
                "Today • ${timeFormat.format(Date(item.timestamp))}"
            } else {
                // Rows not from the current calendar day show day, month and time, with no year.
                dateFormat.format(Date(item.timestamp))
            }
            // Joins the app name and the time text with a bullet, the same separator used inside
            // the "Today" text.
            binding.tvAppAndDate.text = "${item.appName} • $timeFormatted"

            // Letter avatar tinted with a color per UPI app
            val firstLetter = item.appName.firstOrNull()?.toString() ?: "P"
            // An empty app name yields no first character, so the avatar shows "P" instead.
            binding.tvAppLetter.text = firstLetter

            val backgroundColor = getAppColor(item.appName)
            binding.appIconBackground.backgroundTintList = ColorStateList.valueOf(backgroundColor)
        }
    }

    /**
     * Two instants count as today when their yyyyMMdd strings match in the default time zone, so
     * 00:01 and 23:59 on the same day both qualify.
     */
    private fun isToday(timestamp: Long): Boolean {
        val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        val dateStr = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(timestamp))
        return today == dateStr
    }

    private fun getAppColor(appName: String): Int {
        // Lowercasing makes the match case-insensitive, so "PhonePe" and "PHONEPE" get the same
        // purple; any unlisted name gets the default color.
        return when (appName.lowercase()) {
            "google pay" -> Color.parseColor("#4CAF50")    // Green
            "phonepe" -> Color.parseColor("#5E35B1")       // Purple
            "bhim upi" -> Color.parseColor("#FF5722")      // Deep Orange
            "paytm" -> Color.parseColor("#00B0FF")         // Light Blue
            "amazon pay" -> Color.parseColor("#FF9800")  // Orange
            "whatsapp pay" -> Color.parseColor("#25D366")  // WhatsApp Green
            else -> Color.parseColor("#6200EE")            // Purple
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val binding = ItemTransactionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object DiffCallback : DiffUtil.ItemCallback<TransactionEntity>() {
        override fun areItemsTheSame(oldItem: TransactionEntity, newItem: TransactionEntity): Boolean {
            // Rows are the same item when ids match, so an edited record animates as a change
            // rather than a remove and insert.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: TransactionEntity, newItem: TransactionEntity): Boolean {
            // Contents are compared with equals, so any differing field triggers a rebind.
            return oldItem == newItem
        }
    }
}
