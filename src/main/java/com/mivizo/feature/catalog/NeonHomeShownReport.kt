/*
 * Reports the home screen as shown, passing the rendered candidate keys plus non-live keys from
 * candidates, continue cards and every shelf, in that order, so earlier rows survive the cap.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.State

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

internal suspend fun neonHomeShownReport(
    nav: NeonNavMemory,
    shelvesKey: List<Any>,
    actions: SunsetActions,
    continueCards: List<CatalogItem>,
    candidates: State<List<CatalogItem>?>,
    shelves: State<List<Pair<Any, List<CatalogItem>>>>,
) {
    val rendered = candidates.value ?: return
    // Skips reporting when the navigation memory's shelves key differs from the current one.
    if (nav.shelvesKey != shelvesKey) return
    actions.onHomeShown(
        rendered.map { it.key },
        // Non-live keys across all rows, de-duplicated and capped at 600.
        buildList {
            add(rendered)
            add(continueCards)
            shelves.value.forEach { (_, cards) -> add(cards) }
        }
            .asSequence()
            .flatten()
            .filter { it.kind != ContentKind.LIVE }
            .map { it.key }
            .distinct()
            .take(600)
            .toList(),
    )
}
