/*
 * Handles one main-menu action for the player screen by changing shared Compose state and driving
 * the PlaybackCoordinator and SunsetActions. Every action first returns the menu mode to NONE, so
 * only the branches that open a sub-menu (layout, audio, subtitles, sleep, report, picture) leave
 * a mode set. Those branches also seed selectionIndex, giving the sub-menu a starting row. Slot
 * actions keep slotsState, slotMapState and slotIndex in step with the panels the coordinator
 * still holds.
 */
package com.mivizo.feature.catalog

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackPanel
import com.mivizo.player.TrackOption

class NeonPlayerLambda3(
    private val panel: PlaybackPanel?,
    private val onReset: () -> Unit,
    private val uiState: SunsetUiState,
    private val pausedPanel: PlaybackPanel?,
    private val audioTracks: List<TrackOption>,
    private val subtitleTracks: List<TrackOption>,
    private val reportTarget: ReportTarget?,
    private val onReport: () -> Unit,
    private val modeState: MutableState<PMode>,
    private val layoutState: MutableState<MultiLayout>,
    private val selectionIndex: MutableIntState,
    private val slots: List<String?>,
    private val selectedSlot: Int,
    private val slotsState: MutableState<List<String?>>,
    private val slotMapState: MutableState<Map<String, Int>>,
    private val slotIndex: MutableIntState,
    private val comboBox: List<PlaybackPanel>,
    private val coordinator: PlaybackCoordinator,
    private val actions: SunsetActions,
    private val fitState: MutableState<Boolean>,
    private val resumeCount: MutableIntState,
    private val currentItem: MutableState<CatalogItem?>,
    private val epgItem: MutableState<Pending?>,
    private val pictureState: MutableState<PictureMode>,
    private val sleepUntil: MutableLongState
) : (PMainAction) -> Unit {
    override fun invoke(action: PMainAction) {
        // Clearing the mode first means actions such as ADD or NEXT close the menu without each
        // branch having to do it.
        modeState.value = PMode.NONE
        when (action) {
            PMainAction.LAYOUT -> {
                // The layout picker opens on the row of the layout currently in use.
                selectionIndex.intValue = (layoutState.value as MultiLayout).ordinal
                modeState.value = PMode.LAYOUT
            }

            PMainAction.MAKE_BIG -> {
                if (panel != null) {
                    // Swap the selected slot with the main slot, in the list and in the slot map
                    val map = slots.toMutableList()
                    // The swap only happens for an in-range, non-empty slot. For example, slots
                    // [a, b, c] with selectedSlot 2 become [c, b, a]. slotsState is written even
                    // when no swap took place.
                    if (selectedSlot in 0 until map.size && map[selectedSlot] != null) {
                        val temp = map[0]
                        map[0] = map[selectedSlot]
                        map[selectedSlot] = temp
                    }
                    slotsState.value = map
                    // Slot numbers in the map trade places the same way as the list entries. With
                    // selectedSlot 2, a value of 0 becomes 2, 2 becomes 0, and 1 is unchanged.
                    // This remap runs whether or not the list swap happened.
                    slotMapState.value= slotMapState.value.mapValues { (_, slot) ->
                        if (slot == 0) selectedSlot else if (slot == selectedSlot) 0 else slot
                    }
                    slotIndex.intValue = 0
                }
            }

            PMainAction.ADD -> onReset()

            PMainAction.REMOVE -> {
                if (panel != null) {
                    // The remaining panels are found by identity (!==) before the panel is removed
                    // from the coordinator.
                    val remain = comboBox.filter { it !== panel }
                    coordinator.remove(panel.request.key)
                    // Audio moves to the first panel still open. If no panel is left, no audio is
                    // selected.
                    remain.firstOrNull()?.let { coordinator.selectAudio(it.request.key) }
                    slotIndex.intValue = selectedSlot
                }
            }

            PMainAction.ONLY -> {
                if (panel != null) {
                    val others = comboBox.filter { it !== panel }
                    others.forEach { coordinator.remove(it.request.key) }
                    // Three slots are kept, with only the first one filled, and the slot map is
                    // emptied so that no panel points at the old positions.
                    val keep = listOf(panel.request.key, null, null)
                    coordinator.selectAudio(panel.request.key)
                    slotsState.value = keep
                    slotMapState.value= emptyMap()
                    actions.onSinglePanel()
                    slotIndex.intValue = 0
                }
            }

            PMainAction.VIDEO_MODE -> {
                // The toggled fit flag is also copied into rememberedFit.
                fitState.value = !(fitState.value as Boolean)
                rememberedFit = fitState.value as Boolean
            }

            PMainAction.NEXT -> {
                // The next episode plays from position 0. Nothing happens when there is none.
                uiState.nextEpisode?.let { actions.onPlay(it.item, 0) }
            }

            PMainAction.RESTART -> {
                // RESTART only acts on a paused panel. It clears a loss-caused pause before
                // seeking to 0 and playing, then bumps resumeCount.
                pausedPanel?.let {
                    coordinator.resumeIfPausedByLoss(it.request.key)
                    it.player.seekTo(0L)
                    it.player.play()
                    resumeCount.intValue = resumeCount.intValue + 1
                }
            }

            PMainAction.LAST_CHANNEL -> {
                (currentItem.value as CatalogItem?)?.let {
                    // The old EPG entry is cleared before new guide data is requested and the
                    // current item is played again from 0.
                    epgItem.value = null
                    actions.onLoadEpg(it)
                    actions.onPlay(it, 0)
                }
            }

            PMainAction.AUDIO -> {
                // When no audio track is marked selected, indexOfFirst gives -1, which is raised
                // to row 0.
                selectionIndex.intValue = audioTracks.indexOfFirst { it.info.selected }.coerceAtLeast(0)
                modeState.value = PMode.AUDIO
            }

            PMainAction.SUBTITLES -> {
                // The subtitle picker has an extra first row for off, so track i sits on row i +
                // 1. With no selected track, -1 + 1 puts the cursor on the off row.
                selectionIndex.intValue = subtitleTracks.indexOfFirst { it.info.selected } + 1
                modeState.value = PMode.SUBTITLES
            }

            PMainAction.PICTURE -> {
                // Steps to the next PictureMode and wraps around. With three entries, ordinal 2
                // goes back to 0. The result is stored in rememberedPicture and the menu stays
                // open.
                pictureState.value = PictureMode.entries[((pictureState.value as PictureMode).ordinal + 1) % PictureMode.entries.size]
                rememberedPicture = pictureState.value as PictureMode
                modeState.value = PMode.MENU
            }

            PMainAction.SLEEP -> {
                val remaining = sleepUntil.longValue
                val remainingRealtimeMillis = SystemClock.elapsedRealtime()
                // Remaining sleep time, rounded up to whole minutes
                val remainingMinutes = when {
                    // A timer of 0 or one already past gives 0 minutes. Otherwise the time left is
                    // rounded up: 60_000 ms gives 1 and 60_001 ms gives (60_001 + 59_999) / 60_000
                    // = 2.
                    remaining <= 0 || remaining <= remainingRealtimeMillis -> 0
                    else -> ((remaining - remainingRealtimeMillis + 59_999) / 60_000).toInt()
                }
                selectionIndex.intValue = HomeSeed.sleepRow(remainingMinutes)
                modeState.value = PMode.SLEEP
            }

            PMainAction.REPORT -> {
                // Without a report target the menu simply stays closed.
                if (reportTarget != null) {
                    selectionIndex.intValue = 0
                    modeState.value = PMode.REPORT
                }
            }

            PMainAction.CLOSE -> {
                // CLOSE runs the onReport callback with the mode already reset to NONE.
                onReport()
            }
        }
    }
}
