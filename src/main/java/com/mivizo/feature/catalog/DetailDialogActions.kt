/*
 * Builds the detail dialog's wrapping row of action buttons, with one primary play choice followed
 * by secondary actions. The primary choice falls through three cases: resume when saved progress
 * exists, otherwise the earliest episode for a series, otherwise plain play. A favorite toggle
 * always follows. Preview appears only for live items, trailer only for non-live items with a URL,
 * and report only off TV. Every click is forwarded to the actions object, except report, which
 * only flips the shared reporting flag.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails
import com.mivizo.core.ContentKind

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DetailDialogActions(
    state: SunsetUiState,
    item: CatalogItem,
    actions: SunsetActions,
    isTv: Boolean,
    details: ContentDetails,
    trailer: String?,
    reporting: MutableState<Boolean>
) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // A null result means no saved progress, so the series and plain-play branches are used
        // instead.
        val resume = state.resumeOf(item)
        if (resume != null) {
            val episode = resume.episode
            // An episode at season 2, number 5 fills the format with 2 and 5; progress without an
            // episode gets the generic resume label.
            val label = episode?.let {
                stringResource(R.string.phone_continue_episode, it.season, it.number)
            } ?: stringResource(R.string.resume)
            BrandButton(label, { actions.onResume(resume) }, isTv = isTv)
            // Play-from-start appears only alongside resume and receives the same resume record.
            BrandButton(
                stringResource(R.string.action_from_start),
                { actions.onPlayFromStart(resume) },
                isTv = isTv,
                secondary = true
            )
        } else if (item.kind == ContentKind.SERIES) {
            // Offers the earliest episode: lowest season, then lowest number.
            val first = details.episodes.minWithOrNull(compareBy({ it.season }, { it.number }))
            // A series whose details list no episodes gets no primary button at all.
            if (first != null) {
                BrandButton(
                    stringResource(R.string.tv_play_episode, first.season, first.number),
                    { actions.onPlayEpisode(first) },
                    isTv = isTv
                )
            }
        } else {
            BrandButton(stringResource(R.string.play), { actions.play(item) }, isTv = isTv)
        }
        // The label follows whether the item's key is in the favorites set, so it flips after the
        // toggle updates state.
        BrandButton(
            stringResource(
                if (state.favorites.contains(item.key)) R.string.remove_favorite else R.string.add_favorite
            ),
            { actions.onToggleFavorite(item) },
            isTv = isTv,
            secondary = true
        )
        if (item.kind == ContentKind.LIVE) {
            BrandButton(
                stringResource(R.string.preview),
                { actions.onPreview(item) },
                isTv = isTv,
                secondary = true
            )
        }
        // Live items never show a trailer, even when one was resolved.
        if (item.kind != ContentKind.LIVE && trailer != null) {
            BrandButton(
                stringResource(R.string.trailer),
                { actions.onOpenTrailer(trailer) },
                isTv = isTv,
                secondary = true
            )
        }
        // The click only sets the reporting flag to true; nothing here resets it.
        if (!isTv) {
            BrandButton(
                stringResource(R.string.report_title),
                { reporting.value = true },
                isTv = isTv,
                secondary = true
            )
        }
    }
}
