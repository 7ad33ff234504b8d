/*
 * Keeps the arguments of an NScoreBlock call, including its default-argument mask, and replays
 * them on invoke, passing defaultMask through as captured while changed gains its lowest bit.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

// Restarts NScoreBlock when its recompose scope is invalidated.
class EventArtLambda1(val score: LiveScore, val sport: EventSport, val size: Float, val modifier: Modifier, val changed: Int, val defaultMask: Int) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        EventArtKt.NScoreBlock_942rkJo(score, sport, size, modifier, composer, AnchoredGroupPath.updateChangedFlags(changed or 0x1), defaultMask)
    }
}
