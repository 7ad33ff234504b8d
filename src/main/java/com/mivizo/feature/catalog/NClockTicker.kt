/*
 * Writes wall-clock millis into the state every twenty seconds, after one initial wait, until
 * cancelled.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

internal suspend fun tickNClock(now: MutableLongState) {
    delay(20L * 1000)
    while (true) {
        now.longValue = System.currentTimeMillis()
        delay(20L * 1000)
    }
}
