package com.mivizo.app

import android.app.Application
import com.mivizo.feature.catalog.RequestCatalog

/**
 * Refreshes the request overview, syncs the user's own requests and
 * announces the ones that were resolved or became watchable.
 */
internal suspend fun MainViewModel.refreshRequestArrivals() {
    val mine = myRequests
    val owner = legacyRequester()
    val index = requestIndex()
    // Without an account requester, the install id identifies the device to the request service.
    val overview = requestsClient.overview(accountRequester() ?: CrashReporter.installId(getApplication<Application>()), owner)
    // A failed overview skips syncing and leaves ours null, so only saved titles get announced.
    val ours = if (overview == null) null else {
        // Records that requests made under the legacy requester have been taken over.
        if (owner != null) mine.store.edit().putBoolean("adopted", true).apply()
        val open = markRequests(overview.mine.map { it.copy(requested = true) })
        mine.sync(open)
        val resolved = mine.resolved(open)
        // The board is only repainted once it has been loaded
        if (mutableState.value.requests.loaded) {
            val top = markRequests(overview.top)
            val sortedMine = open.sortedBy { it.title }
            updateRequests { copy(top = top, mine = sortedMine, asked = mine.keys) }
        }
        resolved
    }
    // Saved titles that now match the catalog are announced once.
    val watchable = mine.saved.filter {
        // Kinds containing '-' are never matched, and the notified flag stops a title being
        // announced twice.
        !it.kind.contains('-') && !it.notified &&
            RequestCatalog.find(index, listOfNotNull(it.title, it.original, it.english), it.year, it.kind)?.key != null
    }
    val saved = if (watchable.isEmpty()) emptyList() else {
        // Flags are set and persisted before counting, so the next check skips these titles.
        watchable.forEach { it.notified = true }
        mine.persist()
        // Unseen count grows by the new matches, e.g. 2 unseen plus 3 watchable gives 5.
        mine.setUnseen(mine.unseen + watchable.size)
        watchable.mapNotNull { it.title }
    }
    // Keep the asked list in line with the stored request keys.
    if (mutableState.value.requests.asked != mine.keys) updateRequests { copy(asked = mine.keys) }
    announceRequests(saved, ours ?: emptyList())
}
