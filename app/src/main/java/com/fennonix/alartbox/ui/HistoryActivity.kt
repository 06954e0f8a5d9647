package com.fennonix.alartbox.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.fennonix.alartbox.database.AppDatabase
import com.fennonix.alartbox.databinding.ActivityHistoryBinding
import com.fennonix.alartbox.repository.AppRepository
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Every stored payment, newest first, searchable, with today's, this week's and this month's totals. */
class HistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHistoryBinding
    private lateinit var repository: AppRepository
    private lateinit var adapter: TransactionAdapter
    private var listJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val database = AppDatabase.getDatabase(this.applicationContext, lifecycleScope)
        repository = AppRepository(database.transactionDao(), database.supportedAppDao())

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        adapter = TransactionAdapter()
        binding.rvHistory.layoutManager = LinearLayoutManager(this)
        binding.rvHistory.adapter = adapter

        binding.etSearch.doAfterTextChanged { showTransactions(it?.toString()?.trim().orEmpty()) }
        showTransactions("")
        observeTotals()
    }

    /** An empty query shows every transaction; otherwise sender, app name or raw text must match. */
    private fun showTransactions(query: String) {
        listJob?.cancel()
        val source = if (query.isEmpty()) repository.allTransactions else repository.searchTransactions(query)
        listJob = lifecycleScope.launch {
            source.collectLatest { transactions ->
                adapter.submitList(transactions)
                binding.tvEmptyState.visibility = if (transactions.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun observeTotals() {
        showTotal(repository.getTodayCollection(startOf(Calendar.DAY_OF_MONTH))) { binding.tvTodayTotal.text = it }
        showTotal(repository.getWeeklyTotal(startOf(Calendar.WEEK_OF_YEAR))) { binding.tvWeeklyTotal.text = it }
        showTotal(repository.getMonthlyTotal(startOf(Calendar.MONTH))) { binding.tvMonthlyTotal.text = it }
    }

    private fun showTotal(total: Flow<Double?>, show: (String) -> Unit) {
        lifecycleScope.launch { total.collect { show(formatRupees(it ?: 0.0)) } }
    }
}
