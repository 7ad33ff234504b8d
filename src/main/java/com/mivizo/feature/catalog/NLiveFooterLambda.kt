/*
 * Keeps the live flag, focus, badge switch, the two sets and the select callback of one
 * NLiveFooter call, and reruns that call with a composer passed in later.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class NLiveFooterLambda(
    private val isLive: Boolean,
    private val focus: LiveFocus,
    private val showBadge: Boolean,
    private val items: Set<Any?>,
    private val selected: Set<Any?>,
    private val onSelect: Function1<Any?, Any?>,
    private val flags: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // Only the stored flag word is used, with its low bit set; the flags argument of invoke is
        // ignored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
        NeonTvUiKt.NLiveFooter(
            this.isLive,
            this.focus,
            this.showBadge,
            this.items,
            this.selected,
            this.onSelect,
            composer,
            updateChangedFlags
        )
    }
}
