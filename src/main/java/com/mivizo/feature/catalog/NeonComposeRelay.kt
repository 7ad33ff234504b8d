/*
 * Chooses a composable by span: 0 gives NeonAsleepView, 1 gives OpeningScreen and any other value
 * gives SearchStillLooking. Each gets selector with its lowest bit set, passed through
 * updateChangedFlags.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

private class NeonComposeRelay(
    private val selector: Int,
    private val span: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (span) {
            0 -> NeonAsleepView(updateChangedFlags(selector or 0x1), composer)
            1 -> OpeningScreen(updateChangedFlags(selector or 0x1), composer)
            else -> SearchStillLooking(updateChangedFlags(selector or 0x1), composer)
        }
    }
}
