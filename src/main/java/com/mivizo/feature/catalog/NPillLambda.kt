/*
 * Keeps a label, a selected state and a flag word so NPill can be called again with a new
 * composer.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

class NPillLambda(
    private val flags: Int,
    private val label: String,
    private val selected: Boolean
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // The low bit is set on the stored flags, not on the flags argument.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
        NeonTvUiKt.NPill(label, selected, composer, updateChangedFlags)
    }
}
