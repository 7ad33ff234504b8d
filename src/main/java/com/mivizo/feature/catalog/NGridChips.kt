package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.AdultContent
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import com.mivizo.core.MovieCategoryOrder
import java.util.Calendar

/** The categories a grid section's chips offer (movies fold their recent premieres into one chip). */
@Composable
fun gridChipCategories(state: SunsetUiState): List<Category> {
    val premieres = stringResource(R.string.movie_premieres_chip)
    return remember(state.categories, state.section, premieres) {
        val kind = when (state.section) {
            SunsetSection.MOVIES -> ContentKind.MOVIE
            SunsetSection.SERIES -> ContentKind.SERIES
            else -> null
        }
        val adult = state.section == SunsetSection.ADULT
        val shown = state.categories.filter { (adult || it.kind == kind) && AdultContent.isAdultCategory(it.name) == adult }
        if (kind != ContentKind.MOVIE) return@remember shown
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        CategoryBrands.movieChips(shown, LinkedHashSet(MovieCategoryOrder.recentPremiereIds(month, shown)), premieres)
    }
}

/**
 * The category chips over a grid: "Todas" and the section's [categories] (brands as logos in
 * movies and series). The focus entering the row goes to the chip of the category on screen.
 */
@Composable
fun NGridChips(
    state: SunsetUiState,
    actions: SunsetActions,
    categories: List<Category>,
    movieGrid: Boolean,
    modifier: Modifier = Modifier,
) {
    val chipsState = rememberLazyListState()
    val selectedFocus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // The "Todas" chip is 0, a category is its place + 1.
    val selectedIndex = categories.indexOfFirst { it.id == state.categoryId } + 1
    val target = remember { mutableStateOf<Any?>(0) }
    target.value = selectedIndex
    val entered = remember { mutableStateOf(false) }
    val toSelected = remember(scope, chipsState, selectedFocus) {
        NeonTvUiKtExternalSyntheticLambda49(scope, chipsState, target, selectedFocus, 2)
    }
    val boost = 1f
    LazyRow(
        modifier.fillMaxWidth().onFocusChanged {
            // Coming into the row from elsewhere lands on the selected chip.
            if (it.hasFocus && !entered.value) toSelected()
            entered.value = it.hasFocus
        },
        state = chipsState,
        contentPadding = PaddingValues(horizontal = EDGE, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item(key = "all") {
            with(NeonTvUiAllChip(state, actions, selectedFocus, movieGrid, boost, selectedIndex)) { invoke() }
        }
        val chip = NeonTvUiGridChipItem(categories, selectedFocus, state, actions, movieGrid, boost, state.categories, selectedIndex)
        items(categories.size, key = { categories[it].id }) { index -> with(chip) { invoke(index) } }
    }
}
