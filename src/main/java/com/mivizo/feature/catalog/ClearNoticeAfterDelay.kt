package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Clear the transient notice after a few seconds.
suspend fun clearNoticeAfterDelay(notice: MutableState<String?>) {
    if (notice.value != null) {
        // Only a non-null notice starts the wait; null returns at once.
        delay(4_000)
        notice.value = null
    }
}
