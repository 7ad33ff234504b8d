/*
 * Renders one category chip in a lazy row. In the Series and Movies sections it draws a branded
 * chip when the category name matches a brand, and a plain text chip otherwise. Both kinds share
 * the same focus assignment and the same active check against the state's category id. Each also
 * uses a click handler remembered on actions and category, so a new handler is built only when
 * either of these changes.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.Category

class NeonTvUiGridChipItem(
    private val items: List<Category>,
    private val selectedFocus: FocusRequester,
    private val state: SunsetUiState,
    private val actions: SunsetActions,
    private val movieGrid: Boolean,
    private val boost: Float,
    private val categories: List<Category>,
    private val selectedIndex: Int,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
                val category = items[index]
                // Item positions are shifted by one because slot 0 holds the all chip; for
                // example, selectedIndex 3 focuses items[2].
                val itemFocus = if (selectedIndex == index + 1) selectedFocus else null
                // Branded category chips in Series and Movies sections.
                val brand = if (state.section == SunsetSection.SERIES ||
                    state.section == SunsetSection.MOVIES
                ) {
                    // The brand lookup is cached per category name, so it reruns only when the
                    // name changes.
                    remember(category.name) {
                        CategoryBrands.match(category.name)
                    }
                } else {
                    null
                }
                val isActive = state.categoryId == category.id
                if (brand != null) {
                    NBrandChip(
                        brand, category.name, isActive,
                        remember(actions, category) {
                            NeonTvUiCategoryClick(actions, category)
                        },
                        movieGrid, itemFocus, boost,
                    )
                } else {
                    // Adult chips get a label computed from the category and the full category
                    // list instead of the raw name.
                    val label = if (state.section == SunsetSection.ADULT) {
                        HomeRows.adultChipLabel(category, categories)
                    } else {
                        category.name
                    }
                    NChip(
                        label, isActive,
                        remember(actions, category) {
                            NeonTvUiCategoryClick(actions, category)
                        },
                        itemFocus, movieGrid, boost,
                    )
                }
    }
}
