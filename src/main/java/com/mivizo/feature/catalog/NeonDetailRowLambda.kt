/*
 * Builds the horizontal rows of the detail list: the episodes of the selected season and a
 * carousel of similar titles. Each row takes its LazyListState from NeonNavMemory under a string
 * key built from an item key, so scroll positions are kept per title and, for episodes, per
 * season. Row content lambdas are remembered on their inputs and rebuilt only when those inputs
 * change.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.Episode

/** Episodes of the selected season, one per item key, with a remembered scroll position per season. */
@Composable
internal fun LazyItemScope.NeonDetailEpisodeRow(
    base: CatalogItem,
    episodes: List<Episode>,
    state: SunsetUiState,
    item: CatalogItem,
    actions: SunsetActions,
    season: MutableIntState,
    nav: NeonNavMemory,
) {
    // Keyed on base.key and the season value, so changing season looks up a different stored
    // state, e.g. "detail:abc:2" for season 2 of key abc.
    val listState = remember(
        base.key, season.intValue,
    ) {
        nav.list(
            "detail:${base.key}:${season.intValue}",
        )
    }
    val seasonEpisodes = remember(episodes, season.intValue) {
        // Keeps only episodes of the selected season, then distinctBy keeps the first episode for
        // each item key and drops later duplicates.
        episodes.filter {
            it.season == season.intValue
        }.distinctBy { it.item.key }
    }
    LazyRow(
        state = listState,
        contentPadding = PaddingValues(EDGE),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        content = remember(
            seasonEpisodes, state,
            item, actions,
        ) {
            EpisodeRowLambda(
                seasonEpisodes, state,
                item,
                actions,
            )
        },
    )
}

/** "Similar titles" heading and carousel. */
@Composable
internal fun LazyItemScope.NeonDetailSimilarRow(
    base: CatalogItem,
    item: CatalogItem,
    similar: MutableState<List<CatalogItem>>,
    state: SunsetUiState,
    openSimilar: (CatalogItem) -> Unit,
    nav: NeonNavMemory,
    detailsFocus: FocusRequester,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier,
    ) {
        // The kind decides the heading: SERIES uses the series string, and any other kind uses the
        // movie string.
        Text(
            text = stringResource(
                if (base.kind ==
                    ContentKind.SERIES
                ) {
                    R.string.detail_similar_series
                } else {
                    R.string.detail_similar_movie
                },
            ),
            style = NType.section,
        )
        // Unlike the episode row, this state is keyed on item.key rather than base.key and has no
        // season part.
        val similarState = remember(item.key) {
            nav.list(
                "detail:${item.key}:similar",
            )
        }
        LazyRow(
            state = similarState,
            contentPadding = PaddingValues(EDGE),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            content = remember(
                similar, state, openSimilar,
            ) {
                // detailsFocus is not among the remember keys, so a new FocusRequester alone does
                // not rebuild this lambda.
                CarouselLambda(
                    similar, state, openSimilar,
                    detailsFocus,
                )
            },
        )
    }
}
