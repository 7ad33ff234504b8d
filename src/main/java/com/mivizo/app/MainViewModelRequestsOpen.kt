package com.mivizo.app

import android.app.Application

/** Abre la lista de pedidos en una sola ida y vuelta: los propios y los más pedidos. Al cargarla se retira la marca "sin revisar". */
private suspend fun MainViewModel.requestsOpen() {
    val store = myRequests
    val adopt = legacyRequester()
    val client = requestsClient
    val requester = accountRequester() ?: CrashReporter.installId(getApplication<Application>())
    val overviewed = client.overview(requester, adopt) ?: run {
        updateRequests {
            copy(requests = requests.copy(error = true))
        }
        return
    }
    // Set only after a successful overview; the early return on failure skips it.
    if (adopt != null) store.prefs.edit().putBoolean("adopted", true).apply()
    val mine = markRequests(overviewed.mine.map { it.copy(mine = true) })
    store.sync(mine)
    val top = markRequests(overviewed.top)
    val related = mine.sortedBy { it.stage }
    val done = store.resolved(mine)
    updateRequests {
        copy(
            requests = requests.copy(top = top, mine = related, unseen = store.unseen, error = false),
        )
    }
    // Reset only after the count was copied into state above; resetting first would show zero
    // unseen requests.
    store.unseen = 0
    announceRequests(emptyList(), done)
}
