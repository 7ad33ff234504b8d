/*
 * Reports the home screen as shown, passing the general row's keys plus a deduplicated, capped
 * prefetch list drawn from every home row, with featured items limited to the first 12.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.State

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

internal class HomeScreenShownEffect(
    private val general: List<CatalogItem>,
    private val premieres: List<CatalogItem>,
    private val actions: SunsetActions,
    private val state: SunsetUiState,
    private val continueCards: List<CatalogItem>,
    private val homeRows: State<PhoneHomeRows>,
) {
    operator fun invoke() {
        // Only empty general, premiere and shelf rows suppress the report; featured, continue and
        // my-list items alone never trigger it.
        if (general.isEmpty() && premieres.isEmpty() && homeRows.value.shelves.isEmpty()) return
        val shownKeys = general.map { it.key }
        // Up to 600 distinct non-live keys from all home rows, in row order.
        val prefetchKeys = (listOf(general, state.featuredItems.take(12), continueCards, homeRows.value.myList, premieres)
                + homeRows.value.shelves.map { it.second })
            .asSequence()
            .flatMap { list ->
                list.asSequence()
                    .filter { it.kind != ContentKind.LIVE }
                    .map { it.key }
            }
            .distinct()
            .take(600)
            .toList()
        actions.onHomeShown(shownKeys, prefetchKeys)
    }
}
