/*
 * Re-runs NeonTvUiKt.NFocus with its stored arguments: the click handler, modifier, shape,
 * optional requester, scale, optional focus callbacks, enabled flag and content lambda. It passes
 * the given composer, the changed mask with its lowest bit set, and defaults unchanged.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Shape

class NeonTvUiKtExternalSyntheticLambda72(
    val onClick: () -> Unit,
    val modifier: Modifier,
    val shape: Shape,
    val requester: FocusRequester?,
    val scale: Float,
    val onFocused: (() -> Unit)?,
    val enabled: Boolean,
    val onFocusChange: ((Boolean) -> Unit)?,
    val content: ComposableLambdaImpl,
    val changed: Int,
    val defaults: Int,
) : (ComposerImpl, Int) -> Unit {

    override fun invoke(composer: ComposerImpl, flags: Int) {
        // Only the stored changed value feeds updateChangedFlags, and the incoming flags argument
        // is ignored; defaults goes through exactly as stored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        NeonTvUiKt.NFocus(
            onClick, modifier, shape, requester, scale, onFocused, enabled, onFocusChange, content,
            composer, updateChangedFlags, defaults
        )
    }
}
