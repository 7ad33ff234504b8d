package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/** Devolve o foco ao chip de busca quando a busca termina. Tentativas com
 *  `withFrameNanos` + `runCatching` evitam crash "FocusRequester not
 *  initialized" e dão tempo da lista aparecer. */
internal suspend fun focusSearchChipAfterFrames(
    searching: MutableState<Boolean>,
    backToChip: MutableState<Boolean>,
    searchChip: FocusRequester,
) {
    if (!searching.value && backToChip.value) {
        var ok = false
        var tries = 0
        // At most 12 tries, one per frame; the first call that doesn't throw ends the loop.
        while (!ok && tries < 12) {
            withFrameNanos { }
            ok = runCatching { searchChip.requestFocus() }.isSuccess
            tries++
        }
        // Tenta mais uma vez após um quarto de segundo e libera a guarda.
        delay(250)
        runCatching { searchChip.requestFocus() }
        // Cleared even when every try failed, so the guard never stays set.
        backToChip.value = false
    }
}
