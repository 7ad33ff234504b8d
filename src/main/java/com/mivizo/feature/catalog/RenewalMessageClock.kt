package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

/** Refreshes the current time, in seconds, once a minute. */
suspend fun renewalMessageClock(now: MutableLongState) {
    while (true) {
        // The first update comes after a minute, so the caller seeds now.
        delay(60_000)
        // Epoch seconds, e.g. 1_700_000_123_456 ms becomes 1_700_000_123.
        now.longValue = System.currentTimeMillis() / 1_000
    }
}
