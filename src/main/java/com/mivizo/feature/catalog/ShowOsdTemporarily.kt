package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Show the now-playing badge for 5s, then hide it.
suspend fun showOsdTemporarily(osdVisible: MutableState<Boolean>) {
    osdVisible.value = true
    delay(5_000)
    // If cancelled during the delay, the badge stays visible.
    osdVisible.value = false
}
