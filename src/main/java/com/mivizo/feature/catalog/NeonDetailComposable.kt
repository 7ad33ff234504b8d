/*
 * Recomposition entry that calls NeonDetail again with the arguments it captured.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.mivizo.core.CatalogItem

private class NeonDetailComposable(
    private val state: SunsetUiState,
    private val item: CatalogItem,
    private val actions: SunsetActions,
    private val onBack: () -> Unit,
    private val title: String,
    private val flag: Boolean,
    private val onSelect: (Any?) -> Unit,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    public override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored. The stored flags, with bit 0 set, go through
        // updateChangedFlags to form the call's mask.
        NeonDetail(state, item, actions, onBack, title, flag, onSelect, composer, AnchoredGroupPath.updateChangedFlags(flags or 1))
    }
}
