package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.delay

/**
 * Restores focus shortly after a modal closes. If the section changed while the modal
 * was open, the content layer becomes active; otherwise focus returns to the detail,
 * the overlay or the active layer.
 */
internal suspend fun restoreNeonFocus(
    modal: Boolean,
    memory: NeonNavMemory,
    section: MutableState<SunsetSection>,
    detail: MutableState<CatalogItem?>,
    overlay: MutableState<NOverlay>,
) {
    if (modal) return
    // Cancelling this coroutine during the 120 ms pause leaves memory frozen and sectionAtModal
    // still set.
    delay(120)
    memory.frozen = false
    // A null sectionAtModal counts as no section change.
    val changedTab = memory.sectionAtModal.let { it != null && it != section.value }
    memory.sectionAtModal = null
    if (changedTab) {
        memory.active = memory.content
        return
    }
    val target =
        when {
            detail.value != null -> memory.detail
            overlay.value != NOverlay.NONE -> memory.overlay
            else -> memory.active
        }
    val requester = target.target()
    // FocusRequester.Default means there is no target to focus; any failure from requestFocus is
    // swallowed.
    if (requester != FocusRequester.Default) {
        runCatching { requester.requestFocus() }
    }
}
