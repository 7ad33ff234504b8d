/*
 * Acts as a function applied to a LazyListScope that emits the detail dialog's rows in a fixed
 * order. The rows are header, hero, info, error, loading, actions, synopsis, cast, then EPG or
 * episodes by kind, then similar items. It resolves the trailer URL once and hands it to the
 * action row. Season choice lives in the shared selectedSeason state, which the selector writes,
 * and the episode rows are filtered by that value. The similar row appears only once similarState
 * holds items.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails
import com.mivizo.core.ContentKind
import com.mivizo.core.Episode

internal class DetailDialogContent(
    private val isTv: Boolean,
    private val state: SunsetUiState,
    private val item: CatalogItem,
    private val ficha: TmdbFicha?,
    private val episodes: List<Episode>,
    private val seasons: List<Int>,
    private val actions: SunsetActions,
    private val details: ContentDetails,
    private val reporting: MutableState<Boolean>,
    private val selectedSeason: MutableIntState,
    private val similarState: MutableState<List<CatalogItem>>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val lazyListScope = scope
        // The TV header row is emitted only on TV layouts.
        if (isTv) {
            lazyListScope.item {
                DetailTvHeader(actions = actions, isTv = isTv)
            }
        }
        lazyListScope.item {
            DetailHero(isTv = isTv, item = item, actions = actions, state = state)
        }
        lazyListScope.item {
            DetailInfoRow(item = item)
        }
        state.error?.let { err ->
            lazyListScope.item(key = "error") {
                DetailErrorText(error = err)
            }
        }
        // While details load, a spinner shows; the same flag hides the series episode section and
        // the empty-EPG text.
        if (state.detailsLoading) lazyListScope.item { DetailLoadingIndicator() }
        // The item's own trailer wins; otherwise the first TMDB trailer, if the sheet belongs to this item.
        val trailer = item.trailerUrl?.takeIf { it.isNotBlank() } ?: run {
            // The TMDB sheet counts only when its itemKey matches this item, so a sheet left from
            // another item is ignored; trailerIds of ["abc"] give a watch URL ending v=abc.
            val tid = state.tmdbFicha?.takeIf { tmdbFicha -> tmdbFicha.itemKey == item.key }?.trailerIds?.firstOrNull()
            if (tid != null) "https://www.youtube.com/watch?v=$tid" else null
        }
        lazyListScope.item {
            DetailDialogActions(
                state = state,
                item = item,
                actions = actions,
                isTv = isTv,
                details = details,
                trailer = trailer,
                reporting = reporting
            )
        }
        // A null plot from plotFor omits the synopsis row entirely.
        state.plotFor(item.key, item.plot, ficha?.overview)?.let { sinopsis ->
            lazyListScope.item {
                DetailSynopsis(sinopsis = sinopsis, isTv = isTv)
            }
        }
        when {
            // Cast with photos from the sheet takes precedence; the item's plain cast list is used
            // only when the sheet is missing or its cast is empty, and with neither no cast row
            // appears.
            ficha != null && ficha.cast.isNotEmpty() -> lazyListScope.item(key = "castPhotos") {
                CastPhotoRow(ficha = ficha)
            }
            item.cast.isNotEmpty() -> lazyListScope.item {
                DetailCastList(item = item)
            }
        }
        if (item.kind == ContentKind.LIVE) {
            lazyListScope.item { EpgHeader() }
            if (state.epg.isEmpty() && !state.detailsLoading) lazyListScope.item {
                EpgEmptyText()
            }
            // Each program is keyed by its title and start second joined with a pipe.
            lazyListScope.items(
                items = state.epg,
                key = { program -> "${program.title}|${program.startSeconds}" }
            ) { program ->
                EpgProgramRow(program = program)
            }
        }
        if (item.kind == ContentKind.SERIES && !state.detailsLoading) {
            // The selected season is read once per build; pickSeason writes the shared state, and
            // the rebuilt list filters by the new season.
            val sn = selectedSeason.intValue
            val pickSeason: (Int) -> Unit = { season -> selectedSeason.intValue = season }
            if (episodes.isEmpty()) lazyListScope.item {
                EpisodesEmptyText()
            } else {
                // A selector is offered only for more than one season; a single season shows just
                // a label.
                if (seasons.size > 1) lazyListScope.item(key = "seasons") {
                    SeasonSelector(seasons = seasons, sn = sn, pickSeason = pickSeason)
                } else lazyListScope.item(key = "season") {
                    SeasonLabel(sn = sn)
                }
                // With sn 2, only season-2 episodes are listed; a season matching no episode
                // leaves the list empty under the selector.
                val inSeason = episodes.filter { episode -> episode.season == sn }
                lazyListScope.items(
                    items = inSeason,
                    key = { episode -> "${episode.season}-${episode.number}" }
                ) { episode ->
                    EpisodeRow(episode = episode, state = state, item = item, actions = actions)
                }
            }
        }
        // The whole similarState is passed, not its current list, so SimilarRow reads the live
        // value.
        if (similarState.value.isNotEmpty()) lazyListScope.item(key = "similar") {
            SimilarRow(item = item, similar = similarState, state = state, actions = actions, isTv = isTv)
        }
    }
}
