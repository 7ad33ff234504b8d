/*
 * Clears focus and then requests it on a chosen layer's target. It uses the detail layer while a
 * detail item is open, else the overlay layer while the overlay is not NONE, else the active
 * layer. The scope argument is not kept.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

import com.mivizo.core.CatalogItem

internal class NeonTvUiKtExternalSyntheticLambda74(
    val owner: FocusManager,
    val memory: NeonNavMemory,
    scope: DisposableEffectScope,
    val detailItem: MutableState<*>,
    val overlay: MutableState<*>,
    val sectionRequesters: Map<SunsetSection, FocusRequester>,
) : () -> Unit {

    // Restores focus to the detail, overlay or active layer, falling back to the home section.
    override fun invoke() {
        owner.clearFocus(force = true)
        val value = detailItem.value as CatalogItem?
        var requester: FocusRequester? = (
            if (value != null) memory.detail
            else if (overlay.value as NOverlay != NOverlay.NONE) memory.overlay
            else memory.active
        ).target()
        // FocusRequester.Default counts as no target. Code then falls back to the content layer's
        // target, which is also skipped if it is Default.
        if (requester === FocusRequester.Default) {
            requester = null
        }
        val target = requester ?: memory.content.target().takeIf { it !== FocusRequester.Default }
        if (target != null) {
            // Failures from requestFocus are caught. After a failure or with no target, the HOME
            // section's requester is tried; a missing HOME entry makes getValue throw inside
            // runCatching, so nothing escapes.
            if (runCatching { target.requestFocus() }.isSuccess) {
                return
            }
        }
        runCatching { sectionRequesters.getValue(SunsetSection.HOME).requestFocus() }
    }
}
