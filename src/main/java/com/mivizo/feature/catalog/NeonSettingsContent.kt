/*
 * Recomposition entry that reruns NeonSettings with the state, actions and callbacks it captured.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

private class NeonSettingsContent(
    private val state: SunsetUiState,
    private val actions: SunsetActions,
    private val onChange: (SettingsTab) -> Unit,
    private val onReset: () -> Unit,
    private val onClose: () -> Unit,
    private val onOpenHistory: () -> Unit,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    public override fun invoke(composer: Composer, changed: Int) {
        // The changed parameter is unused. The stored flags, with bit 0 set and passed through
        // updateChangedFlags, become the mask for this call.
        NeonSettings(state, actions, onChange, onReset, onClose, onOpenHistory, composer, AnchoredGroupPath.updateChangedFlags(flags or 1))
    }
}
