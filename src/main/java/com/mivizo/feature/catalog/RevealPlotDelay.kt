package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Marca o fim da carência da sinopse após 700 ms.
 */
suspend fun revealPlotAfterDelay(plotGraceOver: MutableState<Boolean>) {
  delay(700L)
  // If the coroutine is cancelled during the wait, the flag stays false.
  plotGraceOver.value = true
}
