/*
 * Holds every argument of a SunsetPlayer call and replays that call with a supplied Composer when
 * invoked, so the composable can run again with the same callbacks, flags and provider name. The
 * first changed mask is OR'ed with 1 before both masks pass through updateChangedFlags. The Int
 * parameter of invoke is ignored.
 */
package com.mivizo.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.ReportProblem

class SunsetPlayerContent(
    private val coordinator: PlaybackCoordinator,
    private val modifier: Modifier,
    private val onOpenDetail: () -> Unit,
    private val onExit: () -> Unit,
    private val onReport: (ReportProblem) -> Boolean,
    private val onQuickViewNeg: () -> Unit,
    private val onQuickViewPos: (CatalogItem) -> Unit,
    private val onSelectSlot: () -> Unit,
    private val favoritesEnabled: Boolean,
    private val providerName: String,
    private val onPipEntered: () -> Unit,
    private val onPipExited: () -> Unit,
    private val changed: Int,
    private val changed1: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) =
        SunsetPlayer(
            coordinator,
            modifier,
            onOpenDetail,
            onExit,
            onReport,
            onQuickViewNeg,
            onQuickViewPos,
            onSelectSlot,
            favoritesEnabled,
            providerName,
            onPipEntered,
            onPipExited,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
            AnchoredGroupPath.updateChangedFlags(changed1),
        )
}
