/*
 * Draws one row of the TV live browser's lazy lists from a shared untyped list. A row is either a
 * category button that selects its category, or a channel row that opens its details and shows
 * whether it is a favourite. Each call first builds dirty flags from scope and index and skips
 * when nothing changed. It then casts items[index] to the expected type and remembers a click
 * lambda keyed on actions and that element, so the handler is rebuilt only when either one
 * changes.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/** Lazy list items of the TV live browser: category buttons (classId 0) or channel rows (classId 1). */
class TvLiveBrowserItemLambda private constructor(
    private val classId: Int,
    private val items: List<*>,
    private val actions: SunsetActions,
    private val state: SunsetUiState
) : Lambda<Unit>(4), Function4<LazyItemScopeImpl, Int, ComposerImpl, Int, Unit> {

    /**
     * The two public constructors differ only in the order of actions and state. This one yields
     * classId 0 (category buttons), so items must hold Category values.
     */
    constructor(items: List<*>, actions: SunsetActions, state: SunsetUiState) : this(0, items, actions, state)

    /**
     * The swapped argument order selects classId 1 (channel rows). Here items must hold
     * CatalogItem values, or the cast below throws ClassCastException.
     */
    constructor(items: List<*>, state: SunsetUiState, actions: SunsetActions) : this(1, items, actions, state)

    override fun invoke(scope: LazyItemScopeImpl, index: Int, composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> categoryItem(scope, index, composer, changed)
            else -> channelItem(scope, index, composer, changed)
        }
    }

    private fun categoryItem(scope: LazyItemScopeImpl, index: Int, composer: ComposerImpl, changed: Int) {
        var dirty = changed
        // This fills in the flags the caller left open. The scope adds 4 if it changed and 2 if it
        // did not, and the index adds 32 if it changed and 16 if it did not.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // 146 is 0x92, so skipping needs bits 0x02, 0x10 and 0x80 set and bit 0x01 clear. An
        // unchanged scope and index supply 2 and 16, so bit 0x80 must already be present in
        // changed.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val category = items[index] as Category
            composer.startReplaceGroup(-1686491801)
            val name = category.name
            composer.startReplaceGroup(1469618433)
            // The eager or, rather than ||, means both change checks always run and both record
            // their current values in the composer.
            val invalid = composer.changed(actions) or composer.changedInstance(category)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                onClick = { actions.selectCategory(category) }
                composer.updateRememberedValue(onClick)
            }
            composer.end(false)
            // The fifth argument is false only for the category whose id equals state.categoryId,
            // that is, the currently selected one.
            BrandButton(
                name,
                onClick as Function0<Unit>,
                Modifier.fillMaxWidth(1f),
                true,
                state.categoryId != category.id,
                false,
                composer,
                3456,
                32
            )
            composer.end(false)
        }
    }

    private fun channelItem(scope: LazyItemScopeImpl, index: Int, composer: ComposerImpl, changed: Int) {
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The skip test is the same as in categoryItem: unchanged scope and index, plus bit 0x80
        // from the caller, let a skipping composer jump past the row.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val item = items[index] as CatalogItem
            composer.startReplaceGroup(-1685931228)
            // Favourite status is looked up by the item's key in state.favorites on every
            // recomposition that reaches this point. It is not cached in the slot table.
            val favorite = state.favorites.contains(item.getKey())
            composer.startReplaceGroup(1469637528)
            // Both checks run eagerly, so a new actions object or a different CatalogItem instance
            // at this index replaces the stored openDetails handler.
            val invalid = composer.changed(actions) or composer.changedInstance(item)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                onClick = { actions.openDetails(item) }
                composer.updateRememberedValue(onClick)
            }
            composer.end(false)
            ContentListRow(item, favorite, onClick as Function0<Unit>, null, true, composer, 24576, 8)
            composer.end(false)
        }
    }
}
