/*
 * Stores an item, its EPG map, the UI state and the slot position and count for one NLiveOverlay
 * call. This lets that live overlay run again through the (Composer, Int) entry point.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.mivizo.core.CatalogItem

class NeonPlayerLambda35(
    private val item: CatalogItem,
    private val epg: Map<Any?, Any?>,
    private val uiState: SunsetUiState,
    private val slotIndex: Int,
    private val slotCount: Int,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * changed is not read here. The saved flags with the lowest bit set are used.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NLiveOverlay(
            item,
            epg,
            uiState,
            slotIndex,
            slotCount,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
        )
    }
}
