/*
 * Draws a title's TV detail screen: optional artwork with a gradient behind a lazy column of
 * metadata, the shell's notice, the action row, plot, cast and, for series with loaded episodes,
 * season chips and that season's episodes. A local shown item follows the version picked through
 * openVersion, which also reports it to actions.onSelect. The loaded details and TMDB data count
 * only while their key matches the title on screen. The chosen season is remembered per opened
 * item key and moved to the first loaded season when it is not among them. Focus is requested on
 * the action row's requester after each opening or refocus signal.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import kotlinx.coroutines.delay

/**
 * The TV detail of [item] (NeonTvAppDetail mounts it): artwork behind a list of rows - title and
 * tags, the shell's [notice] ([noticeIsError] when it tells of a failure), the action buttons,
 * the plot, the cast, and for a series its seasons and the episodes of the chosen season.
 * The details the shell asked for on opening arrive in [SunsetUiState.selectedDetails].
 */
@Composable
internal fun NeonDetail(
    state: SunsetUiState,
    item: CatalogItem,
    actions: SunsetActions,
    onBack: () -> Unit,
    notice: String?,
    noticeIsError: Boolean,
    onSelect: (Any?) -> Unit,
) {
    // Another version of the title, once picked, takes the place of the one opened.
    var shown by remember(item.key) { mutableStateOf(item) }
    // Details loaded for another key, such as the first version after a new one is picked, are
    // ignored, so base falls back to shown until matching details arrive.
    val details = state.selectedDetails?.takeIf { it.item.key == shown.key }
    val base = details?.item ?: shown
    val episodes = details?.episodes.orEmpty()
    // Recomputed only when the episode list changes; episodes in seasons 2, 1, 2 give [1, 2].
    val seasons = remember(episodes) { episodes.map { it.season }.distinct().sorted() }
    // Starts at 0 until the effect below picks a real season, and resets only when another title
    // opens, not when a version is picked.
    val season = remember(item.key) { mutableIntStateOf(0) }
    // The first season is chosen once the episodes have loaded.
    LaunchedEffect(seasons) {
        // A season the user chose is kept while it still exists; with seasons [1, 2] a value of 0
        // becomes 1, and with no seasons nothing changes.
        if (season.intValue !in seasons) seasons.firstOrNull()?.let { season.intValue = it }
    }
    val ficha = state.tmdbFicha?.takeIf { it.itemKey == base.key }
    // Holds just base until the effect fills it from the catalog, and is rebuilt when base's key
    // changes.
    val versions = remember(base.key) { mutableStateOf(listOf(base)) }
    LaunchedEffect(base.key, state.items) { versions.value = versionItemsOf(base, state.items) }
    val requester = remember { FocusRequester() }
    val actionsFocused = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    LaunchedEffect(actionsFocused.value) { scrollDetailToTopIfFocused(listState, actionsFocused) }
    // The detail opens with the focus on its first button, and takes it back when the player over it closes.
    LaunchedEffect(item.key, LocalRefocus.current) {
        // The short delay lets the action row compose; runCatching drops the exception a request
        // throws when the button is not attached yet.
        delay(80)
        runCatching { requester.requestFocus() }
    }
    // Since base is details?.item ?: shown, the picked version shows at once, before its own
    // details load.
    val openVersion: (CatalogItem) -> Unit = { version ->
        shown = version
        actions.onSelect(version)
    }
    val actionRow = NeonDetailActionsItem(
        state.resumeOf(base),
        base,
        base,
        episodes,
        base.trailerUrl?.takeIf { it.isNotBlank() },
        state,
        versions,
        base.key in state.favorites,
        actions,
        openVersion,
        season,
        requester,
        actionsFocused,
        onBack,
    )
    Box(Modifier.fillMaxSize().background(NInk)) {
        // The backdrop is preferred, then the poster; with neither, the screen stays plain NInk.
        val art = base.backdropUrl ?: base.imageUrl
        if (art != null) {
            AsyncImage(art, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // Fades from solid ink on the left to transparent on the right, so the rows stay over
            // a dark area.
            Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(NInk, NInk.copy(alpha = 0.85f), Color.Transparent))))
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 40.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            item(key = "metadata") { NeonDetailItemContent(0, state, shown, base)(this) }
            if (notice != null) item(key = "notice") { NeonDetailItemNotice(0, notice, noticeIsError)(this) }
            item(key = "actions") { with(actionRow) { Content() } }
            item(key = "plot") { NeonDetailItemContent(1, state, base, ficha)(this) }
            // TMDB's cast wins unless it is empty; only the first six names are shown.
            val cast = ficha?.cast?.takeIf { it.isNotEmpty() } ?: base.cast
            if (cast.isNotEmpty()) {
                item(key = "cast") {
                    Text(stringResource(R.string.cast) + ": " + cast.take(6).joinToString(", "), style = NType.caption)
                }
            }
            // The season and episode rows appear only for a series whose episodes have loaded.
            if (base.kind == ContentKind.SERIES && seasons.isNotEmpty()) {
                item(key = "seasons") {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        seasons.forEach { number ->
                            NChip(stringResource(R.string.season_number, number), number == season.intValue, { season.intValue = number })
                        }
                    }
                }
                item(key = "episodes") {
                    // Deduplicated by item key because the LazyRow below uses that key, and lazy
                    // lists reject duplicate keys.
                    val shown = episodes.filter { it.season == season.intValue }.distinctBy { it.item.key }
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        items(shown, key = { it.item.key }) { episode ->
                            NButton(
                                stringResource(R.string.episode_number, episode.number),
                                NeonDetailPlayLambda(0, actions, episode),
                                compact = true,
                            )
                        }
                    }
                }
            }
        }
    }
}
