/*
 * Re-runs one of two trailer entry points with the stored host, the passed composer and the stored
 * changed flags with their lowest bit set; the second argument is ignored.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import okio.Okio

/** Recompose callback that re-runs the trailer composable selected by [classifier]. */
class TrailerPreviewAction(
    val host: TrailerPreviewHost,
    val changed: Int,
    val classifier: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, unused: Int) {
        // Only 0 selects TrailerPrewarmSlot; every other value goes to TrailerPreviewDriver.
        when (classifier) {
            0 -> {
                Okio.TrailerPrewarmSlot(host, composer,
                    AnchoredGroupPath.updateChangedFlags(changed or 1))
            }
            else -> {
                Okio.TrailerPreviewDriver(host, composer,
                    AnchoredGroupPath.updateChangedFlags(changed or 1))
            }
        }
    }
}
