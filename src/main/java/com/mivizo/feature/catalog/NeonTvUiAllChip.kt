/*
 * Renders the leading "Todas" chip of a lazy chip row, which clears the category filter by passing
 * null and shows as active while no category is set.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

class NeonTvUiAllChip(
    private val state: SunsetUiState,
    private val actions: SunsetActions,
    private val selectedFocus: FocusRequester,
    private val movieGrid: Boolean,
    private val boost: Float,
    private val selectedIndex: Int,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
                    val activeAll = state.categoryId == null
                    // Slot 0 belongs to this chip, so it gets the shared focus requester only when
                    // selectedIndex is 0; the remembered lambda is rebuilt only when actions
                    // changes.
                    NChip(
                        "Todas", activeAll, remember(actions) { { actions.onCategory(null) } },
                        if (selectedIndex == 0) selectedFocus else null,
                        movieGrid, boost,
                    )
    }
}
