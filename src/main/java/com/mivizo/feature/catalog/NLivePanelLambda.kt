/*
 * Keeps the fifteen arguments of one NLivePanel call, covering maps, the current item, playback
 * panel, position, mute and lock state, and the close, quality, speed and subtitle callbacks. It
 * replays them on each invoke with a new composer.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackPanel
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class NLivePanelLambda(
    private val items: Map<Any?, Any?>,
    private val item: CatalogItem?,
    private val focus: LiveFocus,
    private val panel: PlaybackPanel,
    private val visible: Boolean,
    private val position: Long,
    private val muted: Boolean,
    private val locked: Boolean,
    private val actions: SunsetActions,
    private val onClose: Function1<Any?, Any?>,
    private val labels: Map<Any?, Any?>,
    private val icons: Map<Any?, Any?>,
    private val onQuality: Function1<Any?, Any?>,
    private val onSpeed: Function1<Any?, Any?>,
    private val onSubtitle: Function1<Any?, Any?>,
    private val flags: Int,
    private val flags1: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // The first word gets its low bit set before updateChangedFlags, while flags1 goes through
        // updateChangedFlags as stored. Both results follow the composer in the call.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
        val updateChangedFlags1 = AnchoredGroupPath.updateChangedFlags(flags1)
        // item may be null and is passed as it is. The three Function1 callbacks are adjacent and
        // share a type, so their order must match NLivePanel.
        NeonTvUiKt.NLivePanel(
            items,
            item,
            focus,
            panel,
            visible,
            position,
            muted,
            locked,
            actions,
            onClose,
            labels,
            icons,
            onQuality,
            onSpeed,
            onSubtitle,
            composer,
            updateChangedFlags,
            updateChangedFlags1
        )
    }
}
