/*
 * Packs the inputs of one of five Compose fragments into four untyped slots plus an integer case
 * selector, and draws that fragment when the object is invoked. Each branch of invoke casts the
 * slots to the types it expects. For the grid case, episode holds the UI state, fallbackImage the
 * grid state, fraction the actions, and seen the wide-layout flag. The secondary constructors
 * reorder their arguments into the primary slot order. A slot of the wrong type for the chosen
 * case throws ClassCastException during composition.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mivizo.app.noche.R
import com.mivizo.core.Account
import com.mivizo.core.Episode
import java.util.regex.Pattern

/**
 * Composable content shared by several screens. [classId] selects what is drawn:
 * 0 an episode row, 1 the browse grid, 2 a navigation icon, 3 the parental settings,
 * anything else the saved accounts list.
 */
class EpisodeRowLambda(
    val episode: Any?,
    val fallbackImage: Any?,
    val seen: Boolean,
    val fraction: Any?,
    val classId: Int,
) {
    /**
     * Maps the grid inputs onto the shared slots: the state goes to episode, the grid state to
     * fallbackImage, the wide flag to seen and the actions to fraction, with the case fixed to 1.
     */
    constructor(state: SunsetUiState, wide: Boolean, gridState: LazyGridState, actions: SunsetActions) :
        this(state, gridState, wide, actions, 1)

    /**
     * Takes fraction before seen and swaps them back into the primary order; this signature
     * differs from the primary one only by the typed fallback image.
     */
    constructor(episode: Any?, fallbackImage: String?, fraction: Any?, seen: Boolean, classId: Int) :
        this(episode, fallbackImage, seen, fraction, classId)

    /**
     * Each branch casts the slots without checking, so a caller must pair classId with slot values
     * of the matching types.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                val episode = this.episode as Episode
                // The progress share is nullable, and both null and zero draw no bar.
                val fraction = this.fraction as Float?
                Row(
                    Modifier.padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The thumbnail is 104dp wide at 16:9, so about 58.5dp tall. The brand brush,
                    // keyed by the item key, paints behind the image and shows wherever no image
                    // is drawn.
                    Box(
                        Modifier
                            .width(104.dp)
                            .aspectRatio(16f / 9f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(brandBrush(episode.item.key)),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // A blank artwork URL falls back to the shared fallback image
                        val imageUrl = episode.item.imageUrl?.takeIf { it.isNotBlank() } ?: fallbackImage as String?
                        if (imageUrl != null) {
                            // Crop scales the artwork to cover the whole 16:9 box and trims
                            // whatever overflows.
                            AsyncImage(
                                model = imageUrl,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        }
                        // The play glyph sits centred on a circle of Ink at 55% alpha, so it stays
                        // readable over any artwork.
                        Icon(Icons.Filled.PlayArrow, null, Modifier.align(Alignment.Center).size(26.dp).background(Ink.copy(0.55f), CircleShape).padding(3.dp), tint = Color.White)
                        // Only a positive share draws the bar; for example, 0.4 fills 40% of the
                        // thumbnail width along its bottom edge.
                        fraction?.takeIf { it > 0f }?.let {
                            LinearProgressIndicator(
                                progress = { it },
                                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(3.dp),
                                color = Cyan,
                                trackColor = Outline,
                            )
                        }
                    }
                    // Weight 1 gives the text column all the width left after the thumbnail and
                    // the 12dp gap.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        // Titles that only repeat the episode number are replaced by the localized label
                        val pattern = "^(episodio|episode|cap[ií]tulo|chapter|ep\\.?)\\s*0*${episode.number}$"
                            .toPattern(Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                        val cleanTitle = episode.item.title.trim()
                        // Empty titles and bare numbers with leading zeros also count as
                        // redundant; for example, "007" for episode 7 trims to "7".
                        val redundant = cleanTitle.isEmpty() ||
                            pattern.matcher(cleanTitle).matches() ||
                            cleanTitle.trimStart('0') == episode.number.toString()
                        // Non-redundant titles get the number as a prefix, as in "3. The Return".
                        Text(
                            if (redundant) stringResource(R.string.episode_number, episode.number)
                            else "${episode.number}. $cleanTitle",
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 14.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                        // Duration is shown in whole minutes and only from 60 seconds up; 150
                        // seconds gives 2 because integer division drops the rest. The whole line
                        // is skipped when neither the duration nor the seen label applies.
                        listOfNotNull(
                            episode.item.durationSeconds
                                ?.takeIf { it >= 60 }
                                ?.let { stringResource(R.string.minutes, it / 60) },
                            if (seen) stringResource(R.string.progress_seen) else null,
                        ).takeIf { it.isNotEmpty() }?.let {
                            // The parts are joined with a middle dot, and the line turns cyan once
                            // the episode is seen.
                            Text(
                                it.joinToString(" · "),
                                color = if (seen) Cyan else Muted,
                                fontSize = 12.sp,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
            1 -> {
                val state = episode as SunsetUiState
                val visibleItems = state.visibleItems
                // Skeleton cards replace the grid only while loading with nothing to show; items
                // that are already loaded stay visible during a reload.
                if (state.loading && visibleItems.isEmpty()) {
                    LoadingCards(seen)
                } else {
                    val query = state.query
                    if (visibleItems.isEmpty() && query.isNotBlank()) {
                        // The search is still waiting for the answer to the current query
                        val normalized = RequestCatalog.norm(query)
                        // Queries shorter than 3 normalized characters never wait and fall through
                        // to the empty state. Longer ones wait until searchAlso holds the result
                        // for this exact normalized query.
                        if (normalized.length >= 3 && state.searchAlso.query != normalized) {
                            SearchStillLooking()
                            // Returning here ends invoke for this composition, so no empty state
                            // is drawn beneath the waiting view.
                            return
                        }
                    }
                    if (visibleItems.isEmpty()) {
                        // A blank but non-empty query such as two spaces skips the search check
                        // above, yet it fails isEmpty here, so it gets the no-results texts rather
                        // than the favorites hint.
                        val favoritesEmpty = state.section == SunsetSection.FAVORITES && query.isEmpty()
                        EmptyState(
                            if (favoritesEmpty) R.string.favorites_empty else R.string.no_results,
                            if (favoritesEmpty) R.string.favorites_empty_hint else R.string.no_results_hint,
                        )
                    } else {
                        val actions = fraction as SunsetActions
                        // The wide layout fits as many columns as a 160dp minimum allows;
                        // otherwise there are always three. The scroll position lives in the grid
                        // state the caller passed in.
                        LazyVerticalGrid(
                            columns = if (seen) GridCells.Adaptive(160.dp) else GridCells.Fixed(3),
                            modifier = Modifier.fillMaxSize(),
                            state = fallbackImage as LazyGridState,
                            contentPadding = PaddingValues(14.dp, 12.dp, 14.dp, 18.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            browseGridItems(state, actions, seen)
                        }
                    }
                }
            }
            // A resource id takes priority, with fallbackImage as its string. Only when the id is
            // null is the vector in fraction drawn instead.
            2 -> {
                val iconRes = episode as Int?
                if (iconRes != null) {
                    NavIcon(iconRes, fallbackImage as String, 28.dp, seen)
                } else {
                    NeonVectorIcon(fraction as ImageVector, 28.dp, seen)
                }
            }
            3 -> {
                val state = episode as SunsetUiState
                SettingsValue(
                    stringResource(R.string.phone_parental_state),
                    stringResource(
                        when {
                            // An off lock wins, whatever the unlock flag says; the unlocked
                            // wording appears only while the lock is on.
                            !state.parentalLock -> R.string.phone_parental_off
                            state.adultUnlocked -> R.string.phone_parental_on_unlocked
                            else -> R.string.phone_parental_on
                        }
                    ),
                )
                // fallbackImage supplies the label for the PIN row in this case.
                SettingsValue(
                    fallbackImage as String,
                    stringResource(if (state.hasPin) R.string.phone_pin_set else R.string.phone_pin_unset),
                )
                Text(stringResource(R.string.phone_parental_hint), color = Muted, fontSize = 13.sp)
                // The row wraps its buttons onto new lines when they run out of width, with 10dp
                // gaps both ways.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    ParentalButtons(state, fraction as SunsetActions, seen)
                }
            }
            else -> {
                val state = episode as SunsetUiState
                val actions = fallbackImage as SunsetActions
                @Suppress("UNCHECKED_CAST")
                val accountToRemove = fraction as MutableState<Account?>
                // An empty saved list draws nothing at all.
                for (account in state.savedAccounts) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The label button takes the spare width and switches to that account when
                        // tapped.
                        BrandButton(account.label, { actions.switchAccount(account) }, Modifier.weight(1f), seen, true)
                        BrandButton(stringResource(R.string.remove), { accountToRemove.value = account }, Modifier, seen, true)
                    }
                }
            }
        }
    }
}
