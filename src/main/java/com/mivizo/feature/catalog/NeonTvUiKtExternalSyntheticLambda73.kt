/*
 * Re-runs NeonTvUiKt.NWelcomeCard with the stored modifier, icon, accent colour, title, text lines
 * and content lambda, under the composer it receives.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class NeonTvUiKtExternalSyntheticLambda73(
    val modifier: Modifier,
    val icon: ImageVector,
    val accent: Color,
    val title: String,
    val lines: List<String>,
    val content: ComposableLambdaImpl,
    val changed: Int,
) : (ComposerImpl, Int) -> Unit {

    override fun invoke(composer: ComposerImpl, flags: Int) {
        // Unlike the focus and login wrappers, no defaults mask is passed here; only changed, with
        // its lowest bit set, goes through updateChangedFlags.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        NeonTvUiKt.NWelcomeCard(modifier, icon, accent, title, lines, content, composer, updateChangedFlags)
    }
}
