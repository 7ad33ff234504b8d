/*
 * Reads the demo catalog on the IO dispatcher, derives the adult keys from its categories, then
 * publishes the items, categories and adult count to the UI state before filtering.
 */
package com.mivizo.app

import com.mivizo.core.AdultContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Loads the bundled demo catalog into the UI state.
 */
internal suspend fun MainViewModel.loadDemo() {
    val snapshot = withContext(Dispatchers.IO) { loadDemoCatalog() }
    val categories = snapshot.categories
    adultKeys = AdultContent.keys(categories)
    val items = snapshot.items
    // adultKeys must be assigned first, because this count reads it.
    mutableState.update { state -> state.copy(adultCount = items.count { AdultContent.isAdult(it, adultKeys) }) }
    coordinator.setLimits(4, deviceLimit)
    mutableState.update { it.copy(loading = false, items = items, vodStamp = vodStampOf(items), categories = snapshot.categories) }
    filter()
}
