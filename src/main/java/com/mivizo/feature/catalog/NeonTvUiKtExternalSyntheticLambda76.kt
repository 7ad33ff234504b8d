/*
 * Re-runs NeonTvUiKt.NLoginButton with the stored label, enabled flag and loading flag.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class NeonTvUiKtExternalSyntheticLambda76(
    val changed: Int,
    val defaults: Int,
    val label: String,
    val enabled: Boolean,
    val loading: Boolean,
) : (ComposerImpl, Int) -> Unit {

    override fun invoke(composer: ComposerImpl, flags: Int) {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // The constructor takes changed and defaults first, unlike the call order, so positional
        // construction must follow the declaration.
        NeonTvUiKt.NLoginButton(label, enabled, loading, composer, updateChangedFlags, defaults)
    }
}
