/*
 * Handles remote keys for the shell shortcuts, Back and Menu, as a function from key event to
 * consumed flag. Back uses element 0 of the shared backArmed array, so onBack runs only on a
 * key-up that follows a key-down seen by this handler. Menu focuses the rail only outside modal
 * mode with no overlay or detail open. All other keys return false.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.mivizo.core.CatalogItem

/** TV remote onKeyEvent for the shell shortcuts (Menu → focus the rail; Back → onBack). */
internal class NeonShellKeyHandler(
    private val modal: Boolean,
    private val backArmed: BooleanArray,
    private val onBack: () -> Unit,
    private val focusRail: () -> Unit,
    private val overlay: MutableState<NOverlay>,
    private val detail: MutableState<CatalogItem?>,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        return when {
            // Back is always consumed here.
            e.key == Key.Back -> {
                if (modal) {
                    // Clears the flag, so a later key-up cannot run onBack unless a new key-down
                    // arrives first.
                    backArmed[0] = false
                } else {
                    // Example: key-down sets the flag, then key-up sees it set, clears it and
                    // calls onBack; a key-up with no prior key-down does nothing.
                    if (e.type == KeyEventType.KeyDown) backArmed[0] = true
                    else if (e.type == KeyEventType.KeyUp && backArmed[0]) {
                        // Only a key-up following a key-down seen here triggers onBack.
                        backArmed[0] = false
                        onBack()
                    }
                }
                true
            }
            // Menu is consumed on both key-down and key-up, but focusRail runs only on key-down;
            // when modal or with an overlay or detail open it falls through to false.
            e.key == Key.Menu && !modal && overlay.value == NOverlay.NONE && detail.value == null ->
                if (e.type == KeyEventType.KeyDown) {
                    focusRail()
                    true
                } else true
            else -> false
        }
    }
}
