/*
 * Bundles many small UI and playback callbacks into one class, where the integer classId picks the
 * branch that invoke runs. Up to three untyped values are stored and cast back to their real types
 * inside each branch. The two secondary constructors reorder their arguments into those slots, so
 * each branch relies on the exact slot a value was stored in. Branch 1 returns a list and branch 2
 * a Boolean, while the rest return Unit.
 */
package com.mivizo.player

import android.os.SystemClock

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.WatchProgress
import com.mivizo.feature.catalog.scrollToEnd
import com.mivizo.feature.catalog.NOverlay
import com.mivizo.feature.catalog.NeonNavMemory
import com.mivizo.feature.catalog.ReportProblem
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetSection
import com.mivizo.feature.catalog.SunsetUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SunsetPlayerCallbacks(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int,
) : Function0<Any> {

    // Saves positions, stops playback and exits.
    constructor(
        coordinator: PlaybackCoordinator,
        onExit: () -> Unit,
        onSavePosition: State<((WatchProgress) -> Unit)?>,
    ) : this(onExit, coordinator, onSavePosition, 12)

    // Applies a track choice and closes the track sheet.
    internal constructor(
        panel: PlaybackPanel,
        choice: TrackChoice,
        sheet: MutableState<Boolean>,
    ) : this(choice, sheet, panel, 11)

    // classId selects which callback this instance runs.
    override fun invoke(): Any =
        when (classId) {
            0 -> {
                val coordinator = second as PlaybackCoordinator
                (first as () -> Unit)()
                // The first callback runs before the panel's key is removed from the coordinator.
                coordinator.remove((third as PlaybackPanel).request.key)
                Unit
            }
            1 -> {
                // Favorite live channels lead the rows when there are any.
                val state = first as SunsetUiState
                val favoriteChannels = state.liveItems.filter { it.key in state.favorites }
                val lede: List<Any?> = when {
                    favoriteChannels.isEmpty() -> emptyList()
                    else -> listOf((second as String to favoriteChannels))
                }
                // The lazy rows are computed here on first use, and with no favorite channels the
                // result is only those rows.
                lede + ((third as Lazy<*>).value as Iterable<*>)
            }
            2 -> {
                val anchor = if ((third as MutableState<Boolean>).value)
                    // A set flag forces true. Otherwise anchoring needs no item and a list
                    // scrolled exactly to the top, so index 0 with offset 8 gives false.
                    true
                else
                    (first as CatalogItem?) == null && (second as LazyListState).firstVisibleItemIndex == 0 && (second as LazyListState).firstVisibleItemScrollOffset == 0
                anchor
            }
            3 -> {
                (second as MutableState<NOverlay>).value = NOverlay.NONE
                (first as NeonNavMemory).frozen = true
                (third as MutableIntState).intValue += 1
                // Incrementing the counter gives observers a new value on every call, even when
                // the overlay was already NONE.
                Unit
            }
            4 -> {
                val neonNav = first as NeonNavMemory
                // The lookup yields null when no ADULT requester is in the map, and that null is
                // stored as the rail's last target.
                neonNav.rail.last = (second as Map<SunsetSection, FocusRequester>)[SunsetSection.ADULT]
                neonNav.focusContentOnNextScreen = true
                (third as SunsetActions).onAdultSection()
                Unit
            }
            5 -> {
                (first as CoroutineScope).launch { scrollToEnd(second as LazyListState, third as List<*>) }
                Unit
            }
            6 -> {
                val neonNav = first as NeonNavMemory
                neonNav.focusContentOnNextScreen = true
                // Hover is held for 1.5 seconds of uptime, a clock that wall-clock changes do not
                // move.
                neonNav.hoverHoldUntil = SystemClock.uptimeMillis() + 1_500L
                (third as MutableState<Boolean>).value = true
                (second as SunsetActions).onSection(SunsetSection.MOVIES)
                Unit
            }
            7 -> {
                (first as () -> Unit)()
                val deep = second as CatalogItem?
                if (deep != null) (third as (CatalogItem) -> Unit)(deep)
                Unit
            }
            8 -> {
                val report = first as ReportProblem?
                if (report != null) (third as MutableState<Boolean?>)
                    .value = (second as Function1<ReportProblem, Boolean?>).invoke(report)
                Unit
            }
            9 -> {
                (third as MutableState<CatalogItem?>).value = null
                val item = first as CatalogItem?
                if (item != null) (second as SunsetActions).onSelect(item)
                Unit
            }
            10 -> {
                (first as SunsetActions).onRemoveAccount((second as Account))
                (third as MutableState<Account?>).value = null
                Unit
            }
            11 -> {
                val player = (third as PlaybackPanel).player
                val choice = first as TrackChoice
                // Overrides of this track type are dropped and the type is re-enabled, so the
                // chosen group's track index is the only override left for it.
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .clearOverridesOfType(choice.type)
                    .setTrackTypeDisabled(choice.type, false)
                    .addOverride(TrackSelectionOverride((choice.group.mediaTrackGroup), (choice.index)))
                    .build()
                // Remember the chosen language for later playback.
                val type = choice.type
                val language = choice.language
                // Any non-audio type is saved as the text language, and nothing is stored when the
                // tag or prefs is null.
                if (type == C.TRACK_TYPE_AUDIO) {
                    TrackNames.languageTag(language)?.let { tag ->
                        prefs?.edit()?.putString("audio_language", tag)?.apply()
                    }
                } else {
                    TrackNames.languageTag(language)?.let { tag ->
                        prefs?.edit()?.putString("text_language", tag)?.apply()
                    }
                }
                (second as MutableState<Boolean>).value = false
                Unit
            }
            else -> {
                val coordinator = second as PlaybackCoordinator
                // Positions are saved before stopAll, and onExit runs last.
                savePositions(coordinator, (third as State<((WatchProgress) -> Unit)?>))
                coordinator.stopAll()
                (first as () -> Unit)()
                Unit
            }
        }
}
