/*
 * Draws a horizontally scrolling row of season chips as lazy-list item content. There is one
 * CategoryChip per entry of seasons, labelled with the season_number string, selected when it
 * equals season, and given a remembered click action that passes its own number to onSeason. The
 * row node is created on first composition and reused afterwards. Its measure policy, composition
 * locals, key hash and modifier are written in that order before the chips. When the flags and the
 * composer allow skipping, the whole body is skipped.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material.`Colors$$ExternalSyntheticOutline0`
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.room.RoomDatabaseKt
import com.mivizo.app.noche.R
import kotlin.Unit

class EpisodeItems1(
    private val seasons: List<Int>,
    private val season: Int,
    private val onSeason: Function1<Int, Unit>,
) : Function3<LazyItemScopeImpl, ComposerImpl, Int, Unit> {

    override fun invoke(lazyItemScope: LazyItemScopeImpl, composer: ComposerImpl, int: Int) {
        // The body runs unless the flags masked with 17 equal exactly 16 while the composer is
        // skipping; in that case the earlier output is kept.
        if (int and 17 != 16 || !composer.skipping) {
            // The scroll state is remembered, so the scroll offset survives recomposition.
            val modifier = ImageKt.`horizontalScroll$default`(
                `Modifier$Companion`.`$$INSTANCE`,
                ImageKt.rememberScrollState(composer)
            )
            val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                `Arrangement$SpacedAligned`(8f),
                `Alignment$Companion`.Top,
                composer,
                6
            )
            val hashCode = composer.compoundKeyHash
            val currentOneShotCompositionScope = composer.currentCompositionLocalScope()
            val materializedModifier = Actual_jvmKt.materializeModifier(composer, modifier)
            composer.startReusableNode()
            // A new layout node is created only while inserting; on recomposition the existing
            // node is reused and only its properties are rewritten.
            if (composer.inserting) composer.createNode(`ComposeUiNode$Companion`.Constructor)
            else composer.useNode()
            AnchoredGroupPath.set_impl(
                composer,
                rowMeasurePolicy,
                `ComposeUiNode$Companion`.SetMeasurePolicy
            )
            AnchoredGroupPath.set_impl(
                composer,
                currentOneShotCompositionScope,
                `ComposeUiNode$Companion`.SetResolvedCompositionLocals
            )
            // The key hash is rewritten only on insertion or when the remembered value no longer
            // matches it.
            if (composer.inserting || composer.rememberedValue() != hashCode) {
                `Colors$$ExternalSyntheticOutline0`.m(
                    hashCode,
                    composer,
                    hashCode,
                    `ComposeUiNode$Companion`.SetCompositeKeyHash
                )
            }
            AnchoredGroupPath.set_impl(
                composer,
                materializedModifier,
                `ComposeUiNode$Companion`.SetModifier
            )
            composer.startReplaceGroup(851783936)
            // One chip per season; the current season is shown as selected
            for (i in this.seasons) {
                val stringResource = RoomDatabaseKt.stringResource(
                    R.string.season_number,
                    arrayOf<Any>(i),
                    composer
                )
                // For seasons [1, 2, 3] and season 2, only the middle chip is selected. An empty
                // list gives an empty row, and repeated entries equal to season are all selected.
                val z = i == this.season
                composer.startReplaceGroup(37653673)
                // The click action is rebuilt only when onSeason or the season number changed, so
                // otherwise CategoryChip receives the same instance on each recomposition.
                val changed =
                    composer.changed(this.onSeason) or composer.changed(i)
                var rememberedValue = composer.rememberedValue()
                if (changed || rememberedValue === `Composer$Companion`.Empty) {
                    rememberedValue =
                        EpisodeItems1Lambda0(
                            this.onSeason,
                            i,
                            0
                        )
                    composer.updateRememberedValue(rememberedValue)
                }
                composer.end(false)
                CategoryChip(
                    stringResource,
                    z,
                    rememberedValue as Function0<Unit>,
                    composer,
                    0
                )
            }
            // The first end closes the group around the loop, and end(true) then closes the row
            // node opened by startReusableNode.
            composer.end(false)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
