/*
 * Counts elapsed minutes into a produced Long state until its producing coroutine is cancelled.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

// Advances once a minute.
private suspend fun ProduceStateScope<Long>.minuteTicker() {
    while (true) {
        delay(60_000)
        value += 1
    }
}
