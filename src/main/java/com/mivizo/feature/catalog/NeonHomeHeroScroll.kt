/*
 * Snaps the home list to its first item, without animation, whenever a hero exists.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

import com.mivizo.core.CatalogItem

suspend fun neonHomeHeroScroll(
    hero: CatalogItem?,
    homeList: LazyListState,
) {
    if (hero != null) homeList.scrollToItem(0)
}
