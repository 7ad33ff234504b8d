/*
 * Loads the trends table through TrendsClient on the IO dispatcher, records its row count as a
 * crash breadcrumb, then stores it in the shared state's trendRows.
 */
package com.mivizo.app

import android.app.Application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Descarga la tabla de tendencias y la publica en el estado. */
internal suspend fun refreshTrends(application: Application, model: MainViewModel) {
    val client = TrendsClient(
        application,
        "https://app.example/api/tendencias",
        "trends.json",
    )
    val items = withContext(Dispatchers.IO) { client.load() }
    CrashReporter.breadcrumb("tendencias: ${items.size} filas")
    // update retries the copy atomically, so concurrent changes to other state fields are kept.
    model.mutableState.update { it.copy(trendRows = items) }
}
