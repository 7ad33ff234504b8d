package com.mivizo.app

import android.os.SystemClock

import com.mivizo.core.Account
import com.mivizo.core.CatalogSnapshot
import com.mivizo.core.ContentKind

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Records one finished catalog download of [MainViewModel.downloadCatalog] and publishes its snapshot. */
class DownloadCatalogStep(
    private val model: MainViewModel,
    private val began: Long,
    private val account: Account,
    private val isCurrent: () -> Boolean,
    private val quiet: Boolean,
) {
    suspend operator fun invoke(kind: ContentKind, snapshot: CatalogSnapshot?) {
        // No snapshot and nothing of this kind on screen: the download came back empty.
        val emptied = snapshot == null && model.mutableState.value.items.none { it.kind == kind }
        // Whole seconds since began, truncated: 12,900 ms elapsed logs as 12 s.
        val s = (SystemClock.elapsedRealtime() - began) / 1000
        CrashReporter.breadcrumb(
            "catálogo: ${kind.name} " +
                (if (snapshot != null) "${snapshot.items.count { it.kind == kind }} títulos"
                else if (emptied) "llegó VACÍO" else "sin cambios") +
                " a los $s s",
        )
        // An empty result never sets the refreshed mark.
        if (emptied) return
        try {
            // The mark uses wall-clock time, unlike the elapsed time logged above.
            model.settings.markCatalogRefreshed(account.id, kind, System.currentTimeMillis())
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // A failed marker write is ignored; the snapshot below still publishes regardless.
        }
        if (snapshot != null) {
            // Publishing runs on the main dispatcher; immediate skips a redispatch when already on
            // it.
            withContext(Dispatchers.Main.immediate) {
                model.publishDownloadedCatalog(isCurrent, account, snapshot, quiet)
            }
        }
    }
}
