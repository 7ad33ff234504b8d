/*
 * Holds every argument of a SunsetVideoSurface call and replays it with a supplied Composer when
 * invoked, ignoring the Int parameter. The first changed mask is OR'ed with 1, and both it and the
 * second mask pass through updateChangedFlags. The third mask is forwarded unchanged.
 */
package com.mivizo.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class SunsetVideoSurfaceContent(
    private val panel: PlaybackPanel,
    private val modifier: Modifier,
    private val shown: Boolean,
    private val selected: Boolean,
    private val onTap: (Any?) -> Unit,
    private val tile: Boolean,
    private val fill: Boolean,
    private val limitedRes: Boolean,
    private val gestureSurface: Boolean,
    private val textOnly: Boolean,
    private val showFavoritesForItem: Boolean,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) =
        SunsetVideoSurface(
            panel,
            modifier,
            shown,
            selected,
            onTap,
            tile,
            fill,
            limitedRes,
            gestureSurface,
            textOnly,
            showFavoritesForItem,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            AnchoredGroupPath.updateChangedFlags(changed1),
            changed2,
        )
}
