package com.fennonix.alartbox.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.alartbox.databinding.ItemChatMessageBotBinding
import com.fennonix.alartbox.databinding.ItemChatMessageUserBinding

/** One line of the assistant's conversation: the user's question or the assistant's answer. */
data class ChatMessage(val text: String, val isUser: Boolean)

/** The conversation: questions in item_chat_message_user, answers in item_chat_message_bot. */
class ChatAdapter : ListAdapter<ChatMessage, RecyclerView.ViewHolder>(DiffCallback) {

    class UserViewHolder(val binding: ItemChatMessageUserBinding) : RecyclerView.ViewHolder(binding.root)

    class BotViewHolder(val binding: ItemChatMessageBotBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int = if (getItem(position).isUser) VIEW_USER else VIEW_BOT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_USER) {
            UserViewHolder(ItemChatMessageUserBinding.inflate(inflater, parent, false))
        } else {
            BotViewHolder(ItemChatMessageBotBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = getItem(position).text
        when (holder) {
            is UserViewHolder -> holder.binding.tvMessageUser.text = text
            is BotViewHolder -> holder.binding.tvMessageBot.text = text
        }
    }

    /** Messages are only ever appended and the same objects resubmitted, so each object is its own identity. */
    companion object DiffCallback : DiffUtil.ItemCallback<ChatMessage>() {
        private const val VIEW_USER = 0
        private const val VIEW_BOT = 1

        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean = oldItem === newItem

        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean = oldItem == newItem
    }
}
