/*
 * Registers the live list's rows with a lazy list: one entry per visible item, each with a key, a
 * content type and an indexed item body that receives the current item, focus, time, maps,
 * handlers and key set passed in.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.core.`SimpleActor$1`

import com.mivizo.core.CatalogItem

import kotlinx.coroutines.`CoroutineContextKt$$ExternalSyntheticLambda0`

/** Fills the live list with one indexed entry per visible item. */
class LiveChannelList(
    @JvmField val state: SunsetUiState,
    @JvmField val current: CatalogItem?,
    @JvmField val focusRequester: FocusRequester,
    @JvmField val timeMs: Long,
    @JvmField val primaryMap: Map<*, *>,
    @JvmField val actions: SunsetActions,
    @JvmField val liveFocus: LiveFocus,
    @JvmField val active: Boolean,
    @JvmField val primaryHandler: Function1<*, *>,
    @JvmField val secondaryMap: Map<*, *>,
    @JvmField val secondaryHandler: Function1<*, *>,
    @JvmField val keys: Set<*>,
    @JvmField val tertiaryHandler: Function1<*, *>,
) : (LazyListIntervalContent) -> Unit {

    override fun invoke(content: LazyListIntervalContent) {
        // The list is read once and that same instance feeds the count, key, content type and item
        // body, so all four agree; an empty list registers no rows.
        val visibleItems = state.visibleItems
        val keySelector = `CoroutineContextKt$$ExternalSyntheticLambda0`(4)
        val size = visibleItems.size
        val key = `SimpleActor$1`(keySelector, 24, visibleItems)
        val contentType = HomeScreenItemsDefault(9, visibleItems)
        val itemContent = NeonLiveItemsIndexedContent(
            visibleItems, current, focusRequester, state, timeMs, primaryMap, actions, liveFocus, active,
            primaryHandler, secondaryMap, secondaryHandler, keys, tertiaryHandler
        )
        // The item body is wrapped as a composable lambda before being handed over together with
        // the count.
        content.items(size, key, contentType, ComposableLambdaImpl(-1091073711, itemContent, true))
    }
}
