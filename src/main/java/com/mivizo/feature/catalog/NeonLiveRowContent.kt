/*
 * This class emits the live screen's chip row into a LazyListScope. Because it implements
 * (LazyListScope) -> Unit, Kotlin also accepts it where LazyListScope.() -> Unit content is
 * expected. Each invocation adds the items in a fixed order.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import com.mivizo.app.noche.R
import com.mivizo.core.Category

/** Top row of the live screen: search, all, favorites and alarms chips, then one entry per row. */
internal class NeonLiveRowContent(
    private val uiState: SunsetUiState,
    private val actions: SunsetActions,
    private val rows: List<Category>,
    private val chipFocus: Map<String, FocusRequester>,
    private val searchState: MutableState<TextFieldValue?>,
    private val searchRequester: FocusRequester,
    private val inFavorites: Boolean,
    private val focusMap: Map<String, FocusRequester>,
    private val alarmsFlag: Boolean,
    private val highlight: Boolean,
) : (LazyListScope) -> Unit {
    /**
     * Four fixed keys come first, then one item per category; every key in the list must be
     * unique, so no category id may equal search, all, favorites or alarms.
     */
    override fun invoke(content: LazyListScope) {
        content.item(key = "search") { NSearchChip(searchState, searchRequester) }
        content.item(key = "all") { NAllChip(uiState, actions, chipFocus) }
        content.item(key = "favorites") {
            val label = stringResource(R.string.live_favorites)
            // Keyed on actions, the click lambda keeps the same instance across recompositions.
            val onClick = remember(actions) { { actions.onShowFavorites() } }
            // If chipFocus has no entry for this key, the chip receives null.
            NSportChip(
                label,
                inFavorites,
                onClick,
                chipFocus["\u0001sunset:favoritos"],
                R.drawable.sports_icon_star,
            )
        }
        content.item(key = "alarms") { NAlarmsChip(uiState, alarmsFlag, actions, chipFocus) }
        // Keying by category id keeps each chip's item state with its category when rows reorder.
        content.items(rows, key = { it.id }) { row ->
            NLiveRowChip(row, focusMap, highlight, uiState, actions, chipFocus)
        }
    }
}
