/*
 * Suspends for 700 ms and then sets the shared graceOver state to true. If the coroutine is
 * cancelled during the wait, the state stays unchanged.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Tras una breve espera se da por agotado el margen de gracia.
internal suspend fun markGraceOver(graceOver: MutableState<Boolean>)
{
  delay(700L)
  graceOver.value = true
}
