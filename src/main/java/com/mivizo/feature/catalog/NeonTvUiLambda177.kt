/*
 * Holds the arguments of one NChip call and replays them with a given composer. Its own changed
 * argument is ignored, the stored flags are ORed with 1 before updateChangedFlags, and index is
 * passed last.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester

class NeonTvUiLambda177(
    val label: String,
    val selected: Boolean,
    val onClick: () -> Unit,
    val requester: FocusRequester,
    val enabled: Boolean,
    val alpha: Float,
    val changedFlags: Int,
    val index: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(
        composer: ComposerImpl,
        changed: Int,
    ) {
        NChip(
            label,
            selected,
            onClick,
            requester,
            enabled,
            alpha,
            composer,
            AnchoredGroupPath.updateChangedFlags(changedFlags or 1),
            index,
        )
    }
}
