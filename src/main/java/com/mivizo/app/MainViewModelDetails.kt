package com.mivizo.app

import com.mivizo.data.provider.details
import com.mivizo.data.provider.epg

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails
import com.mivizo.core.ContentKind
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Carga los detalles de la selección y, si es un canal en vivo, su EPG.
 */
internal suspend fun MainViewModel.loadSelectionDetails(
    account: Account?,
    item: CatalogItem,
    selectionGeneration: Int,
) {
    try {
        // Without an account no request is made and the details hold only the item, with no
        // episodes.
        val details = account?.let {
            withContext(Dispatchers.IO) {
                repository.details(it, item)
            }
        } ?: ContentDetails(item, emptyList())
        // The EPG is fetched after the details, so both requests must succeed before anything is
        // published.
        val nextEpg = if (account != null && item.kind == ContentKind.LIVE) {
            withContext(Dispatchers.IO) {
                repository.epg(account, item)
            }
        } else {
            emptyList()
        }
        // Both requests have finished here, so a newer selection discards this result.
        if (selectionGeneration != generation) return
        if (mutableState.value.selectedDetails?.item?.key != item.key) return
        // Recuerda los episodios de la última serie cargada.
        if (details.episodes.isNotEmpty()) lastSeriesEpisodes = details.episodes
        mutableState.update { it.copy(selectedDetails = details, detailsLoading = false, epg = nextEpg) }
    } catch (exception: CancellationException) {
        // Rethrown so a cancelled load neither clears the spinner nor reports an error.
        throw exception
    } catch (exception: Exception) {
        if (selectionGeneration != generation) return
        // Solo la selección TODAVÍA vigente limpia el spinner y avisa: una
        // excepción tardía de una selección vieja (ya reemplazada) no apaga la
        // carga nueva ni reporta un error de un título que el usuario ya dejó.
        if (mutableState.value.selectedDetails?.item?.key != item.key) return
        mutableState.update { it.copy(detailsLoading = false) }
        fail(exception)
    }
}
