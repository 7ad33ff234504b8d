/*
 * Holds the arguments for a NeonSingleView call and replays them each time it is invoked as a
 * (composer, changed) function. The first thirteen fields go through in declaration order, then
 * the composer, and the incoming changed value is ignored. The last two fields serve as flag
 * values: sleepLevel gets its lowest bit set before updateChangedFlags, and reportAction goes
 * through updateChangedFlags as it is.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackPanel

private class NeonSingleViewRelay(
    private val panel: PlaybackPanel?,
    private val item: CatalogItem,
    private val uiState: SunsetUiState,
    private val actions: SunsetActions,
    private val groups: Map<String, Any?>,
    private val activePanelIndex: Boolean,
    private val playback: Pending?,
    private val selectedIndex: Int,
    private val occupiedCells: Int,
    private val panelIndex: PictureMode,
    private val playbackIndex: () -> Unit,
    private val sourcePanels: List<CatalogItem>,
    private val listIndex: Int,
    private val sleepLevel: Int,
    private val reportAction: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        NeonSingleView(
            panel,
            item,
            uiState,
            actions,
            groups,
            activePanelIndex,
            playback,
            selectedIndex,
            occupiedCells,
            panelIndex,
            playbackIndex,
            sourcePanels,
            listIndex,
            composer,
            updateChangedFlags(sleepLevel or 0x1),
            updateChangedFlags(reportAction),
        )
    }
}
