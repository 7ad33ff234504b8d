/*
 * Captures one panel and its selected, focused and playing flags for a NeonCell call. That grid
 * cell can then be composed again with any Composer given.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.mivizo.player.PlaybackPanel

class NeonPlayerLambda37(
    private val panel: PlaybackPanel,
    private val selected: Boolean,
    private val focused: Boolean,
    private val playing: Boolean,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The saved flags, not the incoming changed value, are passed on after bit 1 is set.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NeonCell(
            panel,
            selected,
            focused,
            playing,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1)
        )
    }
}
