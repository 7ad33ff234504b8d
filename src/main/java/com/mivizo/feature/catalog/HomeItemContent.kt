/*
 * Composables that render entries of the home list: a hero card, a row of titles similar to the
 * hero, and a titled shelf. Each takes a SunsetUiState for reading and a SunsetActions for user
 * events. HomeItemContent builds the hero's click, trailer and favorite callbacks from these and
 * passes them, with favorites, title logos and plot from the state, to HeroCard. SimilarTitlesItem
 * reads its titles from a MutableState, so the row updates when that list is replaced.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

import java.util.Locale

/** Hero card at the top of the home list. */
@Composable
internal fun HomeItemContent(
    hero: CatalogItem,
    actions: SunsetActions,
    state: SunsetUiState,
    isTv: Boolean,
    general: List<CatalogItem>
) {
    // Keyed on state, hero and actions, so the callback is rebuilt only when one of them changes;
    // when invoked it plays the resume target at its saved position, or the hero from 0 when
    // resumeOf returns null.
    val onPlay = remember(state, hero, actions) { ItemClickAction(state, hero, actions) }
    val trailerUrl = hero.trailerUrl
    // The URL is copied to a local so the lambda captures a non-null value; with no trailer,
    // HeroCard receives null instead of a callback.
    val onTrailer: (() -> Unit)? = if (trailerUrl == null) null else { { actions.onTrailer(trailerUrl) } }
    // Uppercasing with Locale.ROOT keeps the general label's casing the same in every device
    // locale; the featured label is shown as written.
    val label = if (general.isNotEmpty()) {
        stringResource(R.string.hero_general).uppercase(Locale.ROOT)
    } else {
        stringResource(R.string.phone_hero_featured)
    }
    // Phones rotate through several general heroes at a fixed width.
    val heroWidth: Dp? = if (!isTv && general.size > 1) HERO_ROTATING else null
    // The arguments are positional, so their order must match HeroCard's parameters. Example: a
    // phone with 3 general items gets HERO_ROTATING width and no padding, while a TV gets 18dp
    // padding and a null width.
    HeroCard(
        hero,
        { actions.onSelect(hero) },
        onPlay,
        Modifier.padding(horizontal = if (isTv) 18.dp else 0.dp),
        isTv,
        state.favorites.contains(hero.key),
        { actions.onToggleFavorite(hero) },
        onTrailer,
        label,
        state.titleLogos,
        state.plotFor(hero.key, hero.plot, null),
        heroWidth
    )
}

/** Row of titles similar to [hero]. */
@Composable
internal fun SimilarTitlesItem(
    hero: CatalogItem,
    similar: MutableState<List<CatalogItem>>,
    state: SunsetUiState,
    actions: SunsetActions,
    isTv: Boolean
) {
    // Measures the column with the incoming constraints and reports exactly its measured size,
    // placing it at the top-left.
    Column(
        modifier = Modifier.layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            layout(placeable.width, placeable.height) { placeable.place(0, 0) }
        },
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Only SERIES items use the series wording; every other kind gets the movie heading.
        Text(
            stringResource(
                if (hero.kind == ContentKind.SERIES) R.string.detail_similar_series
                else R.string.detail_similar_movie
            ),
            modifier = Modifier.padding(horizontal = 22.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 22.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Reading similar.value here subscribes the row to it; an empty list leaves just the
            // heading.
            items(similar.value) { item ->
                PosterCard(
                    item = item,
                    isFavorite = state.favorites.contains(item.key),
                    onClick = { actions.onSelect(item) },
                    isTv = isTv
                )
            }
        }
    }
}

@Composable
internal fun HomeShelfItem(
    title: String,
    items: List<CatalogItem>,
    state: SunsetUiState,
    actions: SunsetActions,
    isTv: Boolean
) {
    ContentShelf(title, items, state, actions, isTv)
}
