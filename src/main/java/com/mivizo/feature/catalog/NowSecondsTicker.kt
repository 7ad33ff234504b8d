package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

/** Sub-minute wall-clock ticker (EPG progress bar): after each [periodMs] delay, stores the
 *  current epoch seconds in [now]. */
internal suspend fun tickNowSeconds(periodMs: Long, now: MutableLongState) {
    // Never returns normally; cancelling the coroutine makes delay throw. Division truncates: 5999
    // ms stores 5.
    while (true) { delay(periodMs); now.longValue = System.currentTimeMillis() / 1000 }
}
