package com.mivizo.app

import com.mivizo.feature.catalog.RequestAsk
import com.mivizo.feature.catalog.RequestTitle

/**
 * Pide [title] al portal. Si se pide por episodios, acompaña el último episodio
 * del catálogo. Con éxito lo guarda en Mis pedidos y recarga la lista.
 */
internal suspend fun MainViewModel.sendRequest(title: RequestTitle) {
    // Only episode requests send a choice; every other kind sends null.
    val choice = if (title.ask == RequestAsk.EPISODES) latestEpisode(title.inCatalogKey) else null
    // El pedido sale a nombre de la cuenta o, sin ella, del id de instalación.
    val wasRequestedId = requestsClient.request(
        requester = accountRequester() ?: CrashReporter.installId(getApplication()), title = title,
        legacy = legacyRequester(), choice = choice
    )
    if (wasRequestedId != null) {
        // Un título ya guardado solo vuelve arriba si admite pedirse otra vez; la
        // lista guarda los 60 más recientes.
        val existing = myRequests.find(title)
        val saved = myRequests.saved
        if (existing == null || existing.again) {
            // Removing the old entry first keeps the title listed once.
            if (existing != null) saved.remove(existing)
            saved.add(
                0,
                MyRequests.Saved(
                    title.id, title.wireKind, title.title, title.original, title.year, false, title.english, false
                )
            )
            // Trims from the tail, so the oldest entries go first.
            while (saved.size > 60) saved.removeAt(saved.lastIndex)
            myRequests.persist()
        }
    }
    // A title the portal took counts as asked.
    if (wasRequestedId != null) updateRequests { copy(asked = asked + title.key) }
    // Un pedido nuevo recarga Mis pedidos al instante, en el scope del VM.
    if (wasRequestedId != null) loadRequests()
}
