package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Tempo durante o qual a arte do painel ao vivo fica segurada.
private const val HOLD_ART_MS = 3_000L

/**
 * Clears the hold after 3 s; cancellation during the wait leaves it set.
 */
suspend fun releaseHoldArtAfterDelay(holdArt: MutableState<Boolean>) {
  delay(HOLD_ART_MS)
  holdArt.value = false
}
