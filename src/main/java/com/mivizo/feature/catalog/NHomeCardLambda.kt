/*
 * Keeps all eighteen card arguments and three flag words of one NHomeCard_ebL0NM4 call, and
 * replays them unchanged on each invoke with the composer passed in. Nullable fields such as
 * onLongClick, onFocus, brand, width, score and rank reach the composable as null when they were
 * captured as null.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.mivizo.core.CatalogItem
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class NHomeCardLambda(
    private val item: CatalogItem,
    private val onClick: Function0<Unit>,
    private val requester: FocusRequester,
    private val selected: Boolean,
    private val info: ResumeInfo?,
    private val title: String,
    private val onLongClick: Function0<Unit>?,
    private val onFocus: Function1<Any?, Any?>?,
    private val brand: EventBrand?,
    private val subtitle: String?,
    private val badge: String?,
    private val width: Dp?,
    private val score: LiveScore?,
    private val rank: Int?,
    private val live: Boolean,
    private val onReport: Function0<Unit>?,
    private val tag: String?,
    private val focused: Boolean,
    private val flags: Int,
    private val flags1: Int,
    private val flags2: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // Stored flags 4 become 5 here before updateChangedFlags. The flags argument of invoke is
        // not read.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
        // The second word goes through updateChangedFlags without its low bit set. flags2 is
        // passed with no change at all.
        val updateChangedFlags1 = AnchoredGroupPath.updateChangedFlags(flags1)
        // The argument order must match the parameter order of NHomeCard_ebL0NM4 exactly, since
        // several neighbouring fields share a type and a swap would still compile.
        NeonTvUiKt.NHomeCard_ebL0NM4(
            item,
            onClick,
            requester,
            selected,
            info,
            title,
            onLongClick,
            onFocus,
            brand,
            subtitle,
            badge,
            width,
            score,
            rank,
            live,
            onReport,
            tag,
            focused,
            composer,
            updateChangedFlags,
            updateChangedFlags1,
            flags2
        )
    }
}
