/*
 * Wraps a NeonChannelPicker call as a (composer, changed) function. Each call forwards the
 * captured arguments, ignores the incoming changed value, and passes span with its lowest bit set
 * through updateChangedFlags.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import com.mivizo.core.CatalogItem

private class NeonChannelPickerRelay(
    private val uiState: SunsetUiState,
    private val catalog: List<CatalogItem>,
    private val tabIndex: Int,
    private val selector: Int,
    private val channels: List<CatalogItem>,
    private val active: Boolean,
    private val span: Int,
    private val selectionDepth: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        NeonChannelPicker(uiState, catalog, tabIndex, selector, channels, active, composer, updateChangedFlags(span or 0x1), selectionDepth)
    }
}
