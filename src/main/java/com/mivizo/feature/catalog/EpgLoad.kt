package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

import kotlinx.coroutines.delay

// Pede o guia do item mostrado depois de 600 ms.
suspend fun loadEpgAfterDelay(shown: CatalogItem?, actions: SunsetActions) {
  val item = shown ?: return
  // Cancelling the coroutine during this wait skips the request entirely.
  delay(600L)
  actions.onLoadEpg(item)
}
