/*
 * Keeps the arguments of one SunsetAppUi call and replays it when invoked with a composer. invoke
 * casts that composer to ComposerImpl and passes the captured changed mask, with its lowest bit
 * set, through updateChangedFlags.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.mivizo.player.PlaybackCoordinator

/**
 * Parameter order differs from field order: changed comes first here but is stored in f$5, and
 * sunsetUiState, the third parameter, lands in f$0.
 */
class `SunsetAppUiKt$$ExternalSyntheticLambda2`(
    changed: Int,
    sunsetActions: SunsetActions,
    sunsetUiState: SunsetUiState,
    playbackCoordinator: PlaybackCoordinator,
    firstFlag: Boolean,
    secondFlag: Boolean
) : (Any?, Any?) -> Any? {
    @JvmField val `f$0`: SunsetUiState = sunsetUiState
    @JvmField val `f$1`: SunsetActions = sunsetActions
    @JvmField val `f$2`: PlaybackCoordinator = playbackCoordinator
    @JvmField val `f$3`: Boolean = firstFlag
    @JvmField val `f$4`: Boolean = secondFlag
    @JvmField val `f$5`: Int = changed

    override fun invoke(composer: Any?, changed: Any?): Any? {
        SunsetAppUiKt.SunsetAppUi(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(`f$5` or 1))
        return Unit
    }
}
