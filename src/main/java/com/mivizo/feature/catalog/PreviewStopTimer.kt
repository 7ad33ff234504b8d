/*
 * Returns at once without a preview; delay is cancellable, so cancelling the coroutine drops the
 * pending stop.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem

import kotlinx.coroutines.delay

suspend fun stopPreviewAfterDelay(preview: CatalogItem?, actions: SunsetActions) {
  if (preview == null) return
  // Para o preview após 10 minutos.
  delay(600_000L)
  actions.onStopPreview()
}
