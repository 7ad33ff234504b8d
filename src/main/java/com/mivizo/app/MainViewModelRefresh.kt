/*
 * Runs one catalog refresh for an account on the shared MainViewModel state: it sets loading,
 * downloads the kinds in CatalogRefresh.ORDER, then finishes the catalog.
 */
package com.mivizo.app

import com.mivizo.core.Account
import com.mivizo.core.CatalogRefresh
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/** Download the catalog again and finish it if this refresh is still the current one. */
class MainViewModelRefresh(
    private val model: MainViewModel,
    private val account: Account,
    private val current: () -> Boolean,
) {

    suspend fun run() {
        model.mutableState.update { it.copy(loading = true, error = null) }
        try {
            model.downloadCatalog(
                account = account,
                kinds = CatalogRefresh.ORDER,
                quiet = false,
                isCurrent = current,
            )
            if (!current()) return
            model.finishCatalog(false)
        } catch (e: CancellationException) {
            throw e            // never swallow cancellation
        } catch (e: Exception) {
            // A superseded refresh returns here without clearing loading or reporting the error,
            // so only the current refresh changes that state.
            if (!current()) return
            model.mutableState.update { it.copy(loading = false) }
            model.fail(e)
        }
    }
}
