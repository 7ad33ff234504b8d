/*
 * Shows the category chips as a horizontally scrolling, rounded row, or only an empty Spacer when
 * there are no categories. Each call of invoke reads whether the row can scroll further and uses
 * that to draw a fade over its trailing edge. The chip content is built by CategoryChipsContent
 * from the constructor inputs.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Holds everything the chip row needs, so the composable takes only the slot modifier.
 */
internal class CategoryRowLambda(
    private val categories: List<Category>,
    private val categoryList: LazyListState,
    private val searching: MutableState<Boolean>,
    private val state: SunsetUiState,
    private val actions: SunsetActions,
    private val chipFocus: Map<String, FocusRequester>,
    private val inFavorites: Boolean,
    private val inAlarms: Boolean,
    private val shortNames: Map<String, String>,
    private val sports: Boolean,
    private val searchChip: FocusRequester,
) {
    /**
     * The slot modifier is applied in both branches, so the same space is taken whether or not
     * chips exist.
     */
    @Composable
    operator fun invoke(slot: Modifier) {
        if (categories.isNotEmpty()) {
            // Read during composition rather than inside the draw lambda, so the row recomposes
            // and redraws when the value changes, and the draw block uses that captured value.
            val canScrollForward = categoryList.canScrollForward
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(all = 6.dp),
                modifier = slot
                    .clip(shape = RoundedCornerShape(size = 12.dp))
                    .background(color = NElevated)
                    .drawWithContent {
                        // Chips are drawn first so the fade rectangle is painted over them.
                        drawContent()
                        // Fade out the trailing edge while more chips are off screen
                        if (canScrollForward) {
                            // The fade spans the last 36 dp. At density 2 on a 300 px wide row,
                            // that is 72 px, covering x 228 to 300 and going from transparent to
                            // the row background.
                            val fade = 36.dp.toPx()
                            drawRect(
                                brush = Brush.horizontalGradient(
                                    colors = listOf(Color.Transparent, NElevated),
                                    startX = size.width - fade,
                                    endX = size.width,
                                ),
                                topLeft = Offset(size.width - fade, 0f),
                                size = Size(fade, size.height),
                            )
                        }
                    },
                state = categoryList,
                content = remember(
                    categories,
                    searching,
                    state,
                    actions,
                    chipFocus,
                    inFavorites,
                    inAlarms,
                    shortNames,
                    sports
                ) {
                    // Wrapped in remember keyed on the listed inputs, so the same content lambda
                    // is reused until one of those keys changes. A change in searchChip alone does
                    // not rebuild it.
                    CategoryChipsContent(categories, searching, searchChip, state, actions, chipFocus, inFavorites, inAlarms, shortNames, sports)
                },
            )
        } else {
            // Falls back to an empty Spacer when the category list is empty.
            Spacer(modifier = slot)
        }
    }
}
