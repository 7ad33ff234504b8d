/*
 * After a frame, moves focus into the focused anchor's content, but only when the list is ready
 * and no first-item refocus is pending.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope

internal class MoveFocusOnAnchor(
    private val listReady: Boolean,
    private val refocusFirst: BooleanArray,
    private val focusManager: FocusManager,
    private val anchorFocused: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // All three conditions must hold. If refocusFirst[0] is set, nothing happens.
        if (anchorFocused.value && listReady && !refocusFirst[0]) {
            // Waits for the next frame before moving focus.
            withFrameNanos { }
            focusManager.moveFocus(FocusDirection.Enter)
        }
    }
}
