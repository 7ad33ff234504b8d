/*
 * Recomposition entry that reruns NeonRequestOptions with its captured arguments.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

private class NeonRequestOptionsContent(
    private val title: RequestTitle,
    private val state: RequestsState,
    private val label: String,
    private val onPrimary: () -> Unit,
    private val onFilter: (Any?) -> Unit,
    private val onDismiss: () -> Unit,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    public override fun invoke(composer: Composer, changed: Int) {
        // The changed parameter is unused. The stored flags, with bit 0 set and passed through
        // updateChangedFlags, become the mask for this call.
        NeonRequestOptions(title, state, label, onPrimary, onFilter, onDismiss, composer, updateChangedFlags(flags or 1))
    }
}
