package com.mivizo.feature.catalog

import androidx.compose.runtime.DisposableEffectResult

// classId 0 hides the peeking top bar; any other id marks the content as back at the top.
internal class NeonHomeTopBarOnDispose(
    private val topBar: TopBarState,
    private val classId: Int,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or restarts on a key change.
     */
    override fun dispose() {
        when (classId) {
            0 -> topBar.peek = false
            else -> topBar.contentAtTop = true
        }
    }
}
