package com.fennonix.alartbox.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fennonix.alartbox.database.SupportedAppEntity
import com.fennonix.alartbox.databinding.ItemSupportedAppBinding

/**
 * Rows of supported_apps. The switch and the delete button only report to the activity; the list
 * changes when the database emits again.
 */
class SupportedAppAdapter(
    private val onToggleStatus: (packageName: String, isEnabled: Boolean) -> Unit,
    private val onDeleteApp: (app: SupportedAppEntity) -> Unit
) : ListAdapter<SupportedAppEntity, SupportedAppAdapter.ViewHolder>(DiffCallback) {

    inner class ViewHolder(private val binding: ItemSupportedAppBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(app: SupportedAppEntity) {
            binding.tvAppName.text = app.appName
            binding.tvPackageName.text = app.packageName
            // Detach the listener while showing the stored state, so that rebinding stores nothing.
            binding.switchEnabled.setOnCheckedChangeListener(null)
            binding.switchEnabled.isChecked = app.isEnabled
            binding.switchEnabled.setOnCheckedChangeListener { _, isChecked ->
                onToggleStatus(app.packageName, isChecked)
            }
            binding.btnDeleteApp.setOnClickListener { onDeleteApp(app) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSupportedAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object DiffCallback : DiffUtil.ItemCallback<SupportedAppEntity>() {
        override fun areItemsTheSame(oldItem: SupportedAppEntity, newItem: SupportedAppEntity): Boolean {
            return oldItem.packageName == newItem.packageName
        }

        override fun areContentsTheSame(oldItem: SupportedAppEntity, newItem: SupportedAppEntity): Boolean {
            return oldItem == newItem
        }
    }
}
