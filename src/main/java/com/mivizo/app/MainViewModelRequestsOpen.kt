package com.mivizo.app

import android.app.Application

/** Abre la lista de pedidos en una sola ida y vuelta: los propios y los más pedidos. Al cargarla se retira la marca "sin revisar". */
internal suspend fun MainViewModel.loadRequests() {
    val store = myRequests
    val adopt = legacyRequester()
    val client = requestsClient
    val requester = accountRequester() ?: CrashReporter.installId(getApplication<Application>())
    val overviewed = client.overview(requester, adopt) ?: run {
        updateRequests {
            copy(loaded = true, failed = true)
        }
        return
    }
    // Set only after a successful overview; the early return on failure skips it.
    if (adopt != null) store.store.edit().putBoolean("adopted", true).apply()
    val mine = markRequests(overviewed.mine.map { it.copy(requested = true) })
    store.sync(mine)
    val top = markRequests(overviewed.top)
    val related = mine.sortedBy { it.status }
    val done = store.resolved(mine)
    updateRequests {
        copy(
            top = top, mine = related, loaded = true, failed = false, asked = store.keys,
        )
    }
    // With the board open, its arrivals count as seen.
    store.unseen = 0
    announceRequests(emptyList(), done)
}
