/*
 * Requests title logos for the hero items, doing nothing when that list is empty.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

internal class HomeScreenTitleLogosEffect(
    private val heroTitles: List<CatalogItem>,
    private val actions: SunsetActions,
) {
    operator fun invoke() {
        if (heroTitles.isEmpty()) return
        actions.onTitleLogos(heroTitles)
    }
}
