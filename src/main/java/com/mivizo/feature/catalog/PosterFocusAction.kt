/*
 * Runs the given pin callback, marks the item as focused in shared state, reports focus, then
 * prefetches posters from one before the index to three after it.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem

/** ממקד את הכרטיס ומאחזר מראש את הפוסטרים הסמוכים אליו. */
class PosterFocusAction(val onClick: () -> Unit, val item: CatalogItem, val actions: SunsetActions, val list: List<CatalogItem>, val index: Int, val focusState: MutableState<CatalogItem?>) : () -> Unit {

    override fun invoke() {
        onClick.invoke()
        focusState.value = item
        actions.onPosterFocus(item, true)
        val start = if (index - 1 < 0) 0 else index - 1
        // For index 0 in a 3-item list, start is 0 and end is 3, so items 0 to 2 are prefetched.
        val end = if (index + 4 > list.size) list.size else index + 4
        actions.onPrefetchPosters(list.subList(start, end))
    }
}
