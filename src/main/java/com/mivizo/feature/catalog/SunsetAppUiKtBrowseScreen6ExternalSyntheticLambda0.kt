/*
 * Fills a lazy grid or a lazy list with items, chosen by classId, when invoked on the interval
 * content. Both branches build a key lambda, a content-type lambda and an item composable over one
 * collection, then register them with that collection's size. This keeps index i pointing to the
 * same element in all three. actions and flag are forwarded to every item.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl

import okhttp3.internal.cache.`DiskLruCache$Editor$newSink$1$1`

/**
 * Fills either the browse grid (classId 0, from a [SunsetUiState]) or a list column (from a plain list).
 */
class `SunsetAppUiKt$BrowseScreen$6$$ExternalSyntheticLambda0`(
    @JvmField val data: Any,
    @JvmField val actions: SunsetActions,
    @JvmField val flag: Boolean,
    @JvmField val classId: Int
) : Function1<Any?, Any?> {
    /**
     * data must be a SunsetUiState when classId is 0 and a List for any other value; otherwise the
     * cast throws. p1 must match the chosen branch in the same way.
     */
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            0 -> {
                val content = p1 as LazyGridIntervalContent
                val state = data as SunsetUiState
                // Only visibleItems are registered, so hidden entries get no grid cells. An empty
                // list registers zero items.
                val visibleItems = state.visibleItems
                val keySelector = `PhoneEventsKt$$ExternalSyntheticLambda4`(19)
                val size: Int = visibleItems.size
                val key = `DiskLruCache$Editor$newSink$1$1`(keySelector, 3, visibleItems)
                val contentType =
                    `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$3`(17, visibleItems)
                val itemContent = `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$4`(
                    visibleItems,
                    state,
                    actions,
                    flag,
                    1
                )
                // The item composable is wrapped as a tracked ComposableLambdaImpl, so
                // recomposition can follow the values it reads.
                content.`items$1`(size, key, contentType, ComposableLambdaImpl(699646206, itemContent, true))
                Unit
            }
            else -> {
                val content = p1 as LazyListIntervalContent
                val keySelector = `PhoneEventsKt$$ExternalSyntheticLambda4`(26)
                val list = data as List<*>
                val size: Int = list.size
                val key = `DiskLruCache$Editor$newSink$1$1`(keySelector, 10, list)
                val contentType =
                    `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$3`(23, list)
                val itemContent =
                    `SunsetAppUiKt$PanelPicker$1$1$invoke$lambda$19$lambda$18$lambda$17$$inlined$items$default$4`(
                        list,
                        actions,
                        flag
                    )
                // No state object is passed in this branch, so each row sees only its element,
                // actions and flag.
                content.items(size, key, contentType, ComposableLambdaImpl(-632812321, itemContent, true))
                Unit
            }
        }
}
