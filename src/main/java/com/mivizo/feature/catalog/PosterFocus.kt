package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The poster in focus with its preview details (plot, trailer), which MainViewModel's poster
 * loader publishes here, apart from the rest of the state, as focus moves.
 */
class PosterFocus {
    private val mutableItem = MutableStateFlow<CatalogItem?>(null)
    private val mutableLoading = MutableStateFlow(false)

    /** The focused poster, as complete as loaded so far; null when none is focused. */
    val item: StateFlow<CatalogItem?> = mutableItem.asStateFlow()

    /** True while its details are still being fetched. */
    val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()

    fun publish(item: CatalogItem?, loading: Boolean) {
        mutableItem.value = item
        mutableLoading.value = loading
    }
}
