/*
 * Clears the flag, waits three seconds, then sets it; cancellation mid-wait leaves it false.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun waitForLiveOverlay(waited: MutableState<Boolean>) {
    waited.value = false
    delay(3000L)
    waited.value = true
}
