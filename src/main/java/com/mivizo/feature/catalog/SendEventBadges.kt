/*
 * Forwards events to the badge action, skipping empty lists.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

private fun sendEventBadges(events: List<CatalogItem>, actions: SunsetActions) {
    if (events.isNotEmpty()) actions.onEventBadges(events)
}
