/*
 * Shows the stored list of supported payment apps and lets the user toggle, delete or add entries.
 * All writes go through the repository on lifecycleScope, and the list is redrawn only from the
 * collected allSupportedApps flow, never by hand. The repository is built in onCreate before any
 * setup call, because the adapter callbacks, the collector and the dialog all use it.
 */
package com.fennonix.alartbox.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.fennonix.alartbox.database.AppDatabase
import com.fennonix.alartbox.database.SupportedAppEntity
import com.fennonix.alartbox.databinding.ActivitySupportedAppsBinding
import com.fennonix.alartbox.databinding.DialogAddAppBinding
import com.fennonix.alartbox.repository.AppRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SupportedAppsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySupportedAppsBinding
    private lateinit var repository: AppRepository
    private lateinit var adapter: SupportedAppAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportedAppsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val database = AppDatabase.getDatabase(this.applicationContext, lifecycleScope)
        repository = AppRepository(database.transactionDao(), database.supportedAppDao())

        setupToolbar()
        // Must run before observeSupportedApps, which submits lists to the adapter created here.
        setupRecyclerView()
        setupListeners()
        observeSupportedApps()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        adapter = SupportedAppAdapter(
            onToggleStatus = { packageName, isEnabled ->
                lifecycleScope.launch {
                    // The callback returns at once; the status write runs later in the coroutine.
                    repository.updateAppStatus(packageName, isEnabled)
                }
            },
            onDeleteApp = { app ->
                lifecycleScope.launch {
                    repository.deleteApp(app)
                    // The toast appears only after deleteApp returns, so a throwing delete shows
                    // no message.
                    Toast.makeText(this@SupportedAppsActivity, "${app.appName} deleted", Toast.LENGTH_SHORT).show()
                }
            }
        )
        binding.rvSupportedApps.layoutManager = LinearLayoutManager(this)
        binding.rvSupportedApps.adapter = adapter
    }

    private fun setupListeners() {
        binding.fabAddApp.setOnClickListener {
            showAddAppDialog()
        }
    }

    private fun observeSupportedApps() {
        lifecycleScope.launch {
            // collectLatest drops an unfinished block for an older list when a newer list arrives,
            // so the adapter ends on the latest emission.
            repository.allSupportedApps.collectLatest { apps ->
                adapter.submitList(apps)
            }
        }
    }

    private fun showAddAppDialog() {
        val dialogBinding = DialogAddAppBinding.inflate(LayoutInflater.from(this))
        
        // The Add button gets its listener after show(), so that a refused input keeps the dialog open.
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle("Add Custom Payment App")
            .setView(dialogBinding.root)
            .setPositiveButton("Add", null)
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // A null text becomes an empty string, and trim makes whitespace-only input count as
            // empty, so the required check catches both.
            val appName = dialogBinding.etDialogAppName.text?.toString()?.trim() ?: ""
            val packageName = dialogBinding.etDialogPackageName.text?.toString()?.trim() ?: ""
            
            if (appName.isEmpty() || packageName.isEmpty()) {
                Toast.makeText(this, "App Name and Package Name are required", Toast.LENGTH_LONG).show()
            } else if (!packageName.contains(".") || packageName.length < 5) {
                Toast.makeText(this, "Please enter a valid package name (e.g. com.example.app)", Toast.LENGTH_LONG).show()
            } else {
                lifecycleScope.launch {
                    repository.insertApp(SupportedAppEntity(packageName, appName, true))
                    // This uses the activity as context because the dialog is dismissed before the
                    // insert finishes.
                    Toast.makeText(this@SupportedAppsActivity, "$appName added successfully", Toast.LENGTH_SHORT).show()
                }
                // The dialog closes right after launching the insert, without waiting for it.
                // Refused input never reaches here, so the dialog stays open.
                dialog.dismiss()
            }
        }
    }
}
