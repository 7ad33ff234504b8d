package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

// Drop stale in-flight intents on a player error and surface it, but only
// when it differs from the last error seen.
suspend fun syncPlaybackError(
    state: SunsetUiState,
    pending: MutableState<Pending?>,
    requestedSlots: MutableState<Map<String, Int>>,
    lastError: MutableState<String?>,
    notice: MutableState<String?>,
) {
    val error = state.error
    if (error != null) {
        pending.value = null
        requestedSlots.value = emptyMap()
        if (error != lastError.value) notice.value = error
    }
    // This also runs when the error is null, so if a cleared error comes back it counts as new and
    // is shown again.
    lastError.value = error
}
