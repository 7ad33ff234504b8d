/*
 * Captures all eleven arguments of an NEventArt call, including the nullable score and the
 * default-argument mask, so invoke can replay that call with the same values.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

// Restarts NEventArt when its recompose scope is invalidated.
class EventArtLambda5(val brand: EventBrand, val modifier: Modifier, val aspect: Float, val logoHeight: Long, val chipHeight: Float, val padding: PaddingValuesImpl, val chipCorner: String, val descLine: String, val score: LiveScore?, val changed: Int, val defaultMask: Int) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        // Only changed is altered on replay, by setting its lowest bit before updateChangedFlags;
        // defaultMask goes through as captured.
        EventArtKt.NEventArt_y0YtesM(brand, modifier, aspect, logoHeight, chipHeight, padding, chipCorner, descLine, score, composer, AnchoredGroupPath.updateChangedFlags(changed or 0x1), defaultMask)
    }
}
