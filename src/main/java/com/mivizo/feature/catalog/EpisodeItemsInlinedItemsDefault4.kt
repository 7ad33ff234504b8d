/*
 * Serves as lazy-list item content, and classId picks one of three layouts. 0 draws an episode row
 * with its progress, 1 draws a fixed-width poster card with a caption, and any other value draws a
 * category chip. Every branch casts items[index] to the type it expects, and series holds a
 * CatalogItem in the first two branches. In the chip branch, series is read as a List<Category>
 * only for section ordinal 7. Each branch works out its change flags the same way, remembers a
 * click callback keyed on its inputs, and opens and closes its own replace groups.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material.`Colors$$ExternalSyntheticOutline0`
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import com.mivizo.core.Episode
import com.mivizo.core.Progress
import kotlin.Unit

class EpisodeItemsInlinedItemsDefault4(
    private val items: List<*>,
    private val state: SunsetUiState,
    private val series: Any?,
    private val actions: SunsetActions,
    private val classId: Int,
) : Function4<LazyItemScopeImpl, Int, ComposerImpl, Int, Unit> {

    override fun invoke(
        lazyItemScope: LazyItemScopeImpl,
        index: Int,
        composer: ComposerImpl,
        changed: Int
    ) {
        when (classId) {
            0 -> {
                // The caller's bits in 6 describe the scope. When they are clear, the composer is
                // asked, and 4 (changed) or 2 (unchanged) is added. Because 4 is outside the mask
                // 147, a changed scope can never give 146, so it forces composition.
                var flags = if (changed and 6 == 0) {
                    changed or (if (composer.changed(lazyItemScope)) 4 else 2)
                } else {
                    changed
                }
                // The same applies to the index: 32 if it changed and 16 if not, and only 16 lies
                // inside the mask 147.
                if (changed and 48 == 0) {
                    flags = flags or (if (composer.changed(index)) 32 else 16)
                }
                // Skip when neither the scope nor the index changed
                if (flags and 147 != 146 || !composer.skipping) {
                    // An element that is not an Episode throws ClassCastException here.
                    val episode = items[index] as Episode
                    composer.startReplaceGroup(27011156)
                    // This takes the first progress entry whose key matches the episode's item
                    // key, or null if none matches.
                    val progress = state.progress.firstOrNull { it.key == episode.item.key }
                    val item = series as CatalogItem
                    // The series backdrop is preferred, with the plain image as fallback.
                    val imageUrl = item.backdropUrl ?: item.imageUrl
                    composer.startReplaceGroup(-553313351)
                    // The click action is rebuilt when actions, the episode instance or the
                    // progress instance changes. Otherwise EpisodeRow gets the remembered
                    // instance.
                    val z = composer.changed(actions) or composer.changedInstance(episode) or
                        composer.changedInstance(progress)
                    var rememberedValue = composer.rememberedValue()
                    if (z || rememberedValue === `Composer$Companion`.Empty) {
                        rememberedValue = EpisodeItems411(actions, episode, progress)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    composer.end(false)
                    EpisodeRow(episode, imageUrl, progress, rememberedValue as Function0<Unit>, composer, 0)
                    // This closes the group opened before the progress lookup.
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                var flags = if (changed and 6 == 0) {
                    changed or (if (composer.changed(lazyItemScope)) 4 else 2)
                } else {
                    changed
                }
                if (changed and 48 == 0) {
                    flags = flags or (if (composer.changed(index)) 32 else 16)
                }
                if (flags and 147 != 146 || !composer.skipping) {
                    val episode = items[index] as Episode
                    composer.startReplaceGroup(-997526)
                    var progress = state.progress.firstOrNull { it.key == episode.item.key }
                    // Progress that is not resumable counts as none. For example, a finished entry
                    // at 90000 ms still gives a start position of 0.
                    if (progress != null && !Progress.isResumable(progress)) {
                        progress = null
                    }
                    val positionMs = progress?.positionMs ?: 0L
                    // The card has a fixed width of 208, and its children are stacked with 4
                    // spacing and start alignment.
                    val modifier = SizeKt.width_3ABfNKs(`Modifier$Companion`.`$$INSTANCE`, 208f)
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                        `Arrangement$SpacedAligned`(4f),
                        `Alignment$Companion`.Start,
                        composer,
                        6
                    )
                    val hashCode = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = Actual_jvmKt.materializeModifier(composer, modifier)
                    composer.startReusableNode()
                    // The column node is created only while inserting and is reused on
                    // recomposition.
                    if (composer.inserting) composer.createNode(`ComposeUiNode$Companion`.Constructor)
                    else composer.useNode()
                    AnchoredGroupPath.set_impl(composer, columnMeasurePolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    // The key hash is rewritten only on insertion or when the remembered value
                    // differs from it.
                    if (composer.inserting || composer.rememberedValue() != hashCode) {
                        `Colors$$ExternalSyntheticOutline0`.m(
                            hashCode,
                            composer,
                            hashCode,
                            `ComposeUiNode$Companion`.SetCompositeKeyHash
                        )
                    }
                    AnchoredGroupPath.set_impl(composer, materializedModifier, `ComposeUiNode$Companion`.SetModifier)
                    val seriesItem = series as CatalogItem
                    // Episodes without their own artwork fall back to the series artwork
                    val posterItem = episode.item.copy(
                        imageUrl = episode.item.imageUrl ?: seriesItem.backdropUrl ?: seriesItem.imageUrl
                    )
                    // This fraction is passed to the poster together with the item copy whose
                    // artwork was filled in.
                    val fraction = state.watchedFractionOf(episode.item)
                    composer.startReplaceGroup(-1255600007)
                    // The callback is keyed on positionMs rather than on the progress object, so
                    // it is rebuilt whenever the start position changes.
                    val z = composer.changed(actions) or composer.changedInstance(episode) or
                        composer.changed(positionMs)
                    var rememberedValue = composer.rememberedValue()
                    if (z || rememberedValue === `Composer$Companion`.Empty) {
                        // This captures actions, the episode and the resolved start position.
                        rememberedValue = `NeonTvUiKt$NeonDetail$5$2$1$9$1$1$2$1$1$1`(actions, episode, positionMs)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    composer.end(false)
                    // The series artwork is passed again as a separate argument, backdrop first.
                    NPoster(
                        posterItem,
                        false,
                        fraction,
                        rememberedValue as Function0<Unit>,
                        null,
                        null,
                        seriesItem.backdropUrl ?: seriesItem.imageUrl,
                        composer,
                        48,
                        48
                    )
                    // The caption is built from the episode's season and number, styled from
                    // NType.caption in NCyan with medium weight.
                    TextKt.Text__4IGK_g(
                        `Colors$$ExternalSyntheticOutline0`.m(episode.season, episode.number, "T", " \u00b7 E"),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                        TextStyle.`copy_p1EtxEg$default`(
                            NType.caption, NCyan, 0L, FontWeight.Medium,
                            null, 0L, 0, 0L, null, null, 16777210
                        ),
                        composer, 0, 3072, 57342
                    )
                    // end(true) closes the column node, and end(false) then closes the group
                    // opened at the start of this branch.
                    composer.end(true)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                var flags = if (changed and 6 == 0) {
                    changed or (if (composer.changed(lazyItemScope)) 4 else 2)
                } else {
                    changed
                }
                if (changed and 48 == 0) {
                    flags = flags or (if (composer.changed(index)) 32 else 16)
                }
                // This is the same test as in the other branches, written with the branches
                // swapped.
                if (flags and 147 == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // In this branch items holds Category values, and any other element throws
                    // ClassCastException.
                    val category = items[index] as Category
                    composer.startReplaceGroup(564420523)
                    // Chip label depends on the current section
                    val ordinal = state.section.ordinal
                    // Section ordinals 1 and 2 shorten the name through shortCategory. Ordinal 7
                    // asks adultChipLabel, with series cast to a category list. Every other
                    // ordinal uses the raw name.
                    val name = if (ordinal != 1 && ordinal != 2) {
                        if (ordinal != 7) {
                            category.name
                        } else {
                            HomeRows.adultChipLabel(category, series as List<Category>)
                        }
                    } else {
                        HomeRows.shortCategory(category.name)
                    }
                    // Only the chip whose id equals state.categoryId is selected, and none is
                    // selected when no id matches.
                    val selected = state.categoryId == category.id
                    composer.startReplaceGroup(-1644352719)
                    // The callback is rebuilt only when actions or the category instance changes.
                    val z = composer.changed(actions) or composer.changedInstance(category)
                    var rememberedValue = composer.rememberedValue()
                    if (z || rememberedValue === `Composer$Companion`.Empty) {
                        // 4 is passed as the third argument together with actions and the
                        // category.
                        rememberedValue = `NeonTvUiKt$NGridChips$2$1$3$1$1`(actions, category, 4)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    composer.end(false)
                    CategoryChip(name, selected, rememberedValue as Function0<Unit>, composer, 0)
                    // This closes the group opened after the cast.
                    composer.end(false)
                }
            }
        }
    }
}
