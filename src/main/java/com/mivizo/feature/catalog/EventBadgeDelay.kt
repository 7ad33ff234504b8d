package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

import kotlinx.coroutines.delay

// Pede os badges do evento do card mostrado 400 ms depois, se ele tiver times.
suspend fun showEventBadgesAfterDelay(
  shown: CatalogItem?,
  shownTeams: EventMatch?,
  actions: SunsetActions,
) {
  if (shown == null || shownTeams == null) return
  delay(400L)
  // Only the shown card is requested, wrapped as a one-item list.
  actions.onEventBadges(listOf(shown))
}
