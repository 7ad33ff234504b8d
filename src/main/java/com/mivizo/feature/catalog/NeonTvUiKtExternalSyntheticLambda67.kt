/*
 * Re-runs one of two single-argument composables from one untyped target, and classId picks which:
 * 0 casts target to QrLoginUi for NeonTvUiKt.NQrPanel, and any other value casts it to Modifier
 * for SunsetAppUiKt.NeonAtmosphere.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class NeonTvUiKtExternalSyntheticLambda67(
    val target: Any?,
    val changed: Int,
    // Selects which of the merged restart bodies runs.
    val classId: Int,
) : (ComposerImpl, Int) -> Unit {

    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // Throws ClassCastException if target holds another type, so each instance must be
                // built with a target whose type matches its classId.
                NeonTvUiKt.NQrPanel(target as QrLoginUi, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                SunsetAppUiKt.NeonAtmosphere(target as Modifier, composer, updateChangedFlags)
            }
        }
    }
}
