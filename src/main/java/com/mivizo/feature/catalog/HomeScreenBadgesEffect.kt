/*
 * Passes the row's event items to the badge action, skipping the call when there are none.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

internal class HomeScreenBadgesEffect(
    private val rowEvents: List<CatalogItem>,
    private val actions: SunsetActions,
) {
    operator fun invoke() {
        if (rowEvents.isEmpty()) return
        actions.onEventBadges(rowEvents)
    }
}
