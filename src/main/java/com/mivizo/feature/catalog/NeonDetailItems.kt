/*
 * Builds the rows of a catalog item's detail screen as keyed lazy list items. The metadata,
 * actions and plot rows are always added, and the other rows only when their data exists. item
 * supplies kind and cast, while selected decides which TMDB sheet applies. The requesters and
 * similarState are shared across the actions, cast and similar rows.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.app.SunsetIntroRow
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

private class NeonDetailItems(
    private val notice: String?,
    private val resumeInfo: ResumeInfo?,
    private val resumeKey: String?,
    private val state: SunsetUiState,
    private val item: CatalogItem,
    private val seasons: List<*>,
    private val selected: CatalogItem,
    private val enabled: Boolean,
    private val requester: FocusRequester,
    private val seasonState: MutableState<*>,
    private val episodes: List<*>,
    private val actions: SunsetActions,
    private val subtitle: String?,
    private val active: Boolean,
    private val onSelect: (Any?) -> Unit,
    private val watchedState: MutableState<*>,
    private val onPlay: () -> Unit,
    private val selectedSeason: ParcelableSnapshotMutableIntState,
    private val castRequester: FocusRequester,
    private val similarState: MutableState<List<*>>,
    private val memory: NeonNavMemory,
) : Function1<LazyListIntervalContent, Unit> {
    public override fun invoke(content: LazyListIntervalContent) {
        content.item(key = "metadata", content = { NeonDetailSlot(item, selected, state, 0) })
        if (notice != null) {
            content.item(key = "notice", content = { NeonDetailNotice(notice, enabled) })
        }
        content.item(key = "actions", content = { NeonDetailActions(requester, seasonState, resumeInfo, item, episodes, actions, state, selected, subtitle, active, onSelect, watchedState, onPlay, selectedSeason) })
        if (resumeInfo != null) {
            // The resume row needs both resumeInfo and resumeKey, so either one being null drops
            // it.
            val key = resumeKey
            if (key != null) {
                content.item(key = "resume", content = { SunsetIntroRow(key, 1, resumeInfo) })
            }
        }
        // The TMDB sheet is only used when it belongs to the selected item.
        val tmdbFicha = state.tmdbFicha
        // Example: with tmdbFicha.itemKey "a" and selected.key "b", ficha is null, the plot row
        // gets null, and the cast row falls back to item.cast.
        val ficha = if (tmdbFicha != null && tmdbFicha.itemKey == selected.key) tmdbFicha else null
        content.item(key = "plot", content = { NeonDetailSlot(ficha, item, state) })
        // TMDB cast photos take priority, and an empty TMDB cast falls through to the item's own
        // cast. If both are empty, no cast row is added.
        if (ficha != null && !ficha.cast.isEmpty()) {
            content.item(key = "castPhotos", content = { NeonDetailCastPhotos(ficha, requester, castRequester, item, similarState) })
        } else if (!item.cast.isEmpty()) {
            content.item(key = "cast", content = { NeonDetailCast(item, 0) })
        }
        if (item.kind == ContentKind.SERIES) {
            // The seasons and episodes rows come as a pair, and only for a series with at least
            // one season.
            if (!seasons.isEmpty()) {
                content.item(key = "seasons", content = { SunsetIntroRow(seasons, 2, selectedSeason) })
                content.item(key = "episodes", content = { NeonDetailEpisodes(selected, episodes, state, item, actions, selectedSeason, memory) })
            }
        }
        // similarState.value is read while the list is built, so the similar row follows the
        // current contents of that list; an empty list adds nothing.
        if (!similarState.value.isEmpty()) {
            content.item(key = "similar", content = { NeonDetailEpisodes(item, selected, similarState, state, onSelect, memory, castRequester) })
        }
    }
}
