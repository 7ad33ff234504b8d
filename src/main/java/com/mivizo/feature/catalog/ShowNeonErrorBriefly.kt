package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Shows the current error for five seconds, then clears it. */
internal suspend fun showNeonErrorBriefly(state: SunsetUiState, errorShown: MutableState<String?>) {
    errorShown.value = state.error
    // A null error clears the message at once, with no wait.
    if (state.error != null) {
        delay(5_000)
        errorShown.value = null
    }
}
