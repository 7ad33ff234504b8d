/*
 * Keeps the modifier, size and flag words of one NHeart_rAjV9yQ call so it can be run again with a
 * composer passed in later.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class NHeartLambda(
    private val modifier: Modifier,
    private val size: Float,
    private val flags: Int,
    private val flags1: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // Only the first flag word gets its low bit set and goes through updateChangedFlags.
        // flags1 passes as stored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
        NeonTvUiKt.NHeart_rAjV9yQ(
            modifier,
            size,
            composer,
            updateChangedFlags,
            flags1
        )
    }
}
