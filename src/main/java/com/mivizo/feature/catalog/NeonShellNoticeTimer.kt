/*
 * Clears a non-empty notice after 10 s if it is long, or 4 s otherwise, then resets the long flag.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun MutableState<String>.clearNoticeAfterDelay(
    noticeLong: MutableState<Boolean>,
) {
    if (value.isNotEmpty()) {
        delay(if (noticeLong.value) 10_000L else 4_000L)
        value = ""
        noticeLong.value = false
    }
}
