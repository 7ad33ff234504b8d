/*
 * Re-runs NeonTvUiKt.NLoginField with the stored label, value, state flags, optional hint and
 * error and the defaults mask, under the given composer.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class NeonTvUiKtExternalSyntheticLambda75(
    val label: String,
    val value: String,
    val focused: Boolean,
    val masked: Boolean,
    val enabled: Boolean,
    val hint: String?,
    val error: String?,
    val loading: Boolean,
    val compact: Boolean,
    val changed: Int,
    val defaults: Int,
) : (ComposerImpl, Int) -> Unit {

    override fun invoke(composer: ComposerImpl, flags: Int) {
        // Only the stored changed value, with its lowest bit set, feeds updateChangedFlags; the
        // flags argument is ignored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        NeonTvUiKt.NLoginField(
            label, value, focused, masked, enabled, hint, error, loading, compact,
            composer, updateChangedFlags, defaults
        )
    }
}
