package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Gives focus back to the first item shortly after, if the primary control held it.
internal suspend fun restoreFocus(
    noPrimary: Boolean,
    primaryHadFocus: BooleanArray,
    first: FocusRequester,
) {
    if (!noPrimary || !primaryHadFocus[0]) return

    delay(50)
    // Re-read after the delay since the shared flag may change meanwhile; focus failure is
    // swallowed.
    if (primaryHadFocus[0]) {
        runCatching { first.requestFocus() }
    }
}
