/*
 * Waits five seconds, then clears the hint flag, unless cancelled first.
 */
package com.mivizo.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun sunsetTrailerHintTimer(hint: MutableState<Boolean>) {
    delay(timeMillis = 5000L)
    hint.value = false
}
