/*
 * Requests focus on the first poster once the movies section is ready and has items, after a short
 * pause.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.delay

/** Ставим фокус на первый постер, когда сетка появилась. */
internal suspend fun runFocusFirstWhenReady(
    ready: Boolean,
    state: SunsetUiState,
    shownItems: List<CatalogItem>,
    focusFirst: MutableState<Boolean>,
    first: FocusRequester
) {
    if (!focusFirst.value || !ready || state.section != SunsetSection.MOVIES || shownItems.isEmpty()) return
    delay(150)
    runCatching { first.requestFocus() }
    // Cleared even if requestFocus threw, so focus is attempted only once.
    focusFirst.value = false
}
