/*
 * Fills a lazy list with one leading item showing the chips row, then one item per entry of items.
 * Each entry is built by NGridChipsItemContent from the same state, actions, requester, expanded,
 * spacing and index. With an empty list, only the leading item is added.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.core.`SimpleActor$1`
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.`CoroutineContextKt$$ExternalSyntheticLambda0`

class NeonTvUiLambda172(
    val items: List<CatalogItem>,
    val state: SunsetUiState,
    val actions: SunsetActions,
    val requester: FocusRequester,
    val expanded: Boolean,
    val spacing: Float,
    val index: Int,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item(
            content = ComposableLambdaImpl(
                1104238373,
                NGridChipsRowItem(state, actions, requester, expanded, spacing, index),
                true,
            ),
        )

        val keySelector = `CoroutineContextKt$$ExternalSyntheticLambda0`(6)
        val keys = items
        val items1 = `SimpleActor$1`(keySelector, 17, keys)
        val items2 = HomeScreenItemsFactory(1, keys)
        val items3 = NGridChipsItemContent(items, requester, state, actions, expanded, spacing, keys, index)
        // In this LazyListScope.items overload, the second and third arguments are the per-index
        // key and content type functions. So items1 supplies the keys and items2 the content types
        // for each position.
        lazyListScope.items(keys.size, items1, items2, ComposableLambdaImpl(-1091073711, items3, true))
        return Unit
    }
}
