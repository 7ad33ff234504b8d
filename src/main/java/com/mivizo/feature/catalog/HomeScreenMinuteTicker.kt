/*
 * Adds one to the produced value every minute until its coroutine is cancelled.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

internal suspend fun ProduceStateScope<Long>.runMinuteTicker() {
    while (true) {
        delay(60_000)
        value += 1
    }
}
