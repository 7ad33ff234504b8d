/*
 * Captures the arguments of one NVersusScore call so the composer can rerun it with identical
 * inputs; invoke forwards them with the lowest bit of the captured changed mask set.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import coil.compose.AsyncImagePainter

// Restarts NVersusScore when its recompose scope is invalidated.
class EventArtLambda0(val homePainter: AsyncImagePainter, val awayPainter: AsyncImagePainter, val score: LiveScore, val sport: EventSport, val size: Float, val modifier: Modifier, val changed: Int) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        EventArtKt.NVersusScore_WH_ejsw(homePainter, awayPainter, score, sport, size, modifier, composer, AnchoredGroupPath.updateChangedFlags(changed or 0x1))
    }
}
