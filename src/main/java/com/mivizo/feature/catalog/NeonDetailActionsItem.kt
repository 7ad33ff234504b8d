/*
 * Renders the detail screen's action buttons as one focus group inside a lazy list item. The play
 * button's label and action depend, in order, on the resume point, the content kind, the selected
 * season's episodes and the loading state. When resuming, a second button starts from the
 * beginning. The shared requester goes to the play button, or to the list button when there is
 * nothing to play, and focus entering the row is always sent to it. Every button's onFocused sets
 * a per-title flag that stops the automatic focus request once the user has reached any button.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.Episode

/**
 * Season, versions and actionsFocused are caller-owned snapshot state; reading season and versions
 * during composition recomposes the row when they change, and the row writes its focus presence
 * back through actionsFocused.
 */
internal class NeonDetailActionsItem(
    private val resume: ResumeInfo?,
    private val item: CatalogItem,
    private val base: CatalogItem,
    private val episodes: List<Episode>,
    private val trailerUrl: String?,
    private val state: SunsetUiState,
    private val versions: MutableState<List<CatalogItem>>,
    private val favorite: Boolean,
    private val actions: SunsetActions,
    private val openSimilar: (CatalogItem) -> Unit,
    private val season: MutableIntState,
    private val requester: FocusRequester,
    private val actionsFocused: MutableState<Boolean>,
    private val onClose: () -> Unit,
) {
    /**
     * The opt-in covers the enter focus property, which sends focus arriving from outside the
     * group to requester instead of to the nearest button. The lambdas are remembered so the
     * modifiers keep the same instances across recompositions.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable fun LazyItemScope.Content() {
                // Action buttons of the detail, one focus group.
                Row(
                    modifier = Modifier
                        .onFocusChanged(remember<(FocusState) -> Unit> { { actionsFocused.value = it.hasFocus } })
                        .focusProperties(remember<FocusProperties.() -> Unit>(requester) { { enter = { requester } } })
                        .focusGroup(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // First episode of the selected season (a series with no resume
                    // point), falling back to the first episode overall.
                    val firstEp = if (resume == null && item.kind == ContentKind.SERIES) {
                        // Example: season 2 is selected but the episodes list only has seasons 1
                        // and 3, so the fallback picks the list's first episode. An empty list
                        // leaves firstEp null.
                        episodes.firstOrNull { it.season == season.intValue } ?: episodes.firstOrNull()
                    } else null
                    // Label and action of the play/continue button; null when there is
                    // nothing to play.
                    val play: Pair<String, () -> Unit>? = when {
                        // Branch order matters: a resume point wins even for a series, a
                        // non-series plays the item itself, and a series needs firstEp. A series
                        // with no episodes that isn't loading yields null and gets the no-episodes
                        // text.
                        resume != null -> stringResource(R.string.action_continue) to
                            remember(actions, resume) { { actions.openPlayer(resume.target, resume.progress.positionMs) } }
                        item.kind != ContentKind.SERIES -> stringResource(R.string.action_play) to
                            remember(actions, item) { { actions.openPlayer(item) } }
                        // The label is formatted from the episode's season and number, so it
                        // follows the season picker through firstEp.
                        firstEp != null -> stringResource(R.string.tv_play_episode, firstEp.season, firstEp.number) to
                            remember(actions, firstEp) { { actions.openEpisode(firstEp) } }
                        // A no-op action keeps the primary button, and the requester it carries,
                        // in place while episodes load, so focus can already land here.
                        state.detailsLoading -> stringResource(R.string.tv_loading_episodes) to
                            remember { { } }  // still loading
                        else -> null
                    }
                    // Set once one of the buttons has been focused for this title.
                    val userFocused = remember(base.key) { booleanArrayOf(false) }
                    if (play != null) {
                        val (text, onClick) = play
                        // Only this primary button carries requester when something can be played,
                        // so focus entering the row lands on it.
                        NButton(
                            label = text,
                            onClick = onClick,
                            icon = Icons.Filled.PlayArrow,
                            primary = true,
                            focusRequester = requester,
                            onFocused = remember(userFocused) { { userFocused[0] = true } },
                        )
                    } else {
                        // Keeps at least 44dp of height and centres the text vertically within it.
                        Text(
                            text = stringResource(R.string.tv_no_episodes),
                            style = NType.label.copy(color = NMuted),
                            modifier = Modifier.heightIn(min = 44.dp).wrapContentHeight().padding(end = 4.dp),
                        )
                    }
                    // A resume exists: offer an explicit second button to start from the
                    // beginning instead of continuing where they left off.
                    if (resume != null) {
                        // Uses the same resume.target as Continue, leaving out only the position.
                        NButton(
                            label = stringResource(R.string.action_from_start),
                            onClick = remember(actions, resume) { { actions.openPlayer(resume.target) } },  // no position → from 0
                            icon = Icons.Filled.Replay,
                            focusRequester = null,
                            onFocused = remember(userFocused) { { userFocused[0] = true } },
                        )
                    }
                    // Without a play button "Mi Lista" carries the first requester;
                    // focus it unless a button has already been focused.
                    val noPlay = play == null
                    // userFocused is a plain array, so setting it doesn't recompose. It resets
                    // when base.key changes, for example after switching version. The effect
                    // restarts only when noPlay flips. runCatching absorbs the exception
                    // requestFocus throws if the requester isn't attached to a node yet.
                    LaunchedEffect(noPlay) {
                        if (noPlay && !userFocused[0]) {
                            runCatching { requester.requestFocus() }
                        }
                    }
                    // Shown only when a trailer URL exists; it never takes the requester.
                    if (trailerUrl != null) NButton(
                        label = stringResource(R.string.action_trailer),
                        onClick = remember(actions, trailerUrl) { { actions.openTrailer(trailerUrl) } },
                        icon = Icons.Filled.PlayCircleOutline,
                        focusRequester = null,
                        onFocused = remember(userFocused) { { userFocused[0] = true } },
                    )
                    // My list — bookmarks the TITLE itself (the main item, not a
                    // selected episode).
                    NButton(
                        label = if (favorite) "En Mi Lista" else stringResource(R.string.action_my_list),
                        onClick = remember(actions, item) { { actions.toggleFavorite(item) } },
                        icon = if (favorite) Icons.Filled.Check else Icons.Filled.Add,
                        focusRequester = if (noPlay) requester else null,
                        onFocused = remember(userFocused) { { userFocused[0] = true } },
                    )
                    // Version picker — only when there is more than one version; it
                    // switches the detail to the next one.
                    if (versions.value.size > 1) {
                        // Position of the shown title among its versions; -1 when it isn't listed
                        // is clamped to 0.
                        val current = versions.value.indexOfFirst { it.key == base.key }.coerceAtLeast(0)
                        NButton(
                            label = stringResource(R.string.detail_language, VersionGroups.language(base) ?: stringResource(R.string.detail_version_original)),
                            onClick = remember(openSimilar, versions, current) {
                                {
                                    // current is fixed at composition, but the list is read at
                                    // click time. Example: 3 versions with the base at index 2
                                    // gives (2 + 1) % 3 = 0, wrapping to the first. A base that
                                    // isn't listed gives current 0, which opens index 1. getOrNull
                                    // opens nothing when the index is out of range.
                                    versions.value.getOrNull((current + 1) % versions.value.size)?.let { openSimilar(it) }
                                }
                            },
                            icon = Icons.Filled.Language,
                            focusRequester = null,
                            onFocused = remember(userFocused) { { userFocused[0] = true } },
                        )
                    }
                    // The back button always sits last in the row and hands control to onClose.
                    NButton(
                        label = "Volver",
                        onClick = onClose,
                        icon = Icons.AutoMirrored.Filled.ArrowBack,
                        focusRequester = null,
                        onFocused = remember(userFocused) { { userFocused[0] = true } },
                    )
                }
    }
}
