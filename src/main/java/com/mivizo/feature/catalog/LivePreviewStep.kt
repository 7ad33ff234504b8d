/*
 * Reacts to a live focus change. It may mute and stop the playing preview, set its mute state from
 * the sound setting, or auto-start the highlighted item.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem

import kotlinx.coroutines.delay

suspend fun runLiveAutoPreview(
  focus: LiveFocus,
  focusedKey: String?,
  actions: SunsetActions,
  currentPreview: MutableState<CatalogItem?>,
  soundNow: MutableState<Boolean>,
) {
  val stopMuted = actions.onPreviewMuted
  val item = focus.highlighted
  val key = item?.key
  val previewKey = currentPreview.value?.key
  val focused = focusedKey != null && focusedKey == key
  // Stop only for a highlighted item other than the playing one, and only if something plays or
  // the item has focus.
  val shouldStop = key != null && previewKey != key && (previewKey != null || focused)
  val step = LiveAutoPreview.Step(
    shouldStop,
    focused && previewKey == focusedKey,
    focused && previewKey != focusedKey,
  )
  var stopDelay = 0L
  if (shouldStop) {
    // Com um preview tocando, silencia antes de parar.
    if (currentPreview.value != null) {
      stopMuted(true)
      delay(350L)
      stopDelay = 350L
    }
    actions.onStopPreview()
  }
  if (step.resume) stopMuted(!soundNow.value)
  if (step.start && item != null) {
    // Subtracting the 350 ms mute wait keeps the start 900 ms after the call.
    delay(900L - stopDelay)
    actions.onAutoPreview(item)
  }
}
