/*
 * Feeds the current catalog items into a lazy list with one entry per item. Each entry is keyed by
 * its item's key, so entries keep their identity when the list changes.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import com.mivizo.core.CatalogItem

private class NeonPlayerLazyContent(
    private val items: MutableState<List<CatalogItem>>,
    private val actions: SunsetActions,
    private val onFirst: (CatalogItem) -> Unit,
    private val onSecond: (CatalogItem) -> Unit,
    private val state: SunsetUiState,
    private val map: Map<String, EpgOverview?>,
    private val onThird: (CatalogItem) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(LazyColumn: LazyListScope) {
        // The state is read once so that the count, the key lookup and the item content all use
        // the same list; reading it again inside the lambdas could mix two lists of different
        // sizes.
        val results = items.value
        LazyColumn.items(
            count = results.size,
            key = { results[it].key },
            contentType = { null },
            itemContent = ComposableLambdaImpl(
                key = -632812321,
                tracked = true,
                block = NLiveSearchItems4(
                    results,
                    actions,
                    onFirst,
                    onSecond,
                    state,
                    map,
                    onThird,
                )
            ),
        )
    }
}
