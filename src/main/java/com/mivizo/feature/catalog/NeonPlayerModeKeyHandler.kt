package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.media3.exoplayer.ExoPlayer
import com.mivizo.player.PlaybackPanel
import com.mivizo.player.TrackOption

/**
 * Sends a key to the handler for the current PMode. The branches follow the ordinals, so
 * reordering the PMode entries changes which handler runs.
 */
internal class NeonPlayerModeKeyHandler(
    private val onChannelPickerKey: (Key) -> Boolean,
    private val onFavoritesPickerKey: (Key) -> Boolean,
    private val moveMenu: (Key, Int, (Int) -> Unit) -> Boolean,
    private val mainActions: List<PMainAction>,
    private val audioTracks: List<TrackOption>,
    private val subTracks: List<TrackOption>,
    private val problems: List<ReportProblem>,
    private val multiEnabled: Boolean,
    private val onMultiKey: (Key) -> Boolean,
    private val activePanel: PlaybackPanel?,
    private val onSingleViewKey: (Key, PlaybackPanel) -> Boolean,
    private val onSingleKey: (Key) -> Boolean,
    private val pMode: MutableState<PMode>,
    private val onFocus: (Int) -> Unit,
    private val layoutMode: MutableState<MultiLayout>,
    private val player: ExoPlayer?,
    private val onSleepLevel: (Int) -> Unit,
    private val target: ReportTarget?,
    private val actions: SunsetActions,
    private val reportSent: String,
    private val reportAlready: String,
    private val toast: MutableState<String?>,
) : (Key) -> Boolean {
    override fun invoke(key: Key): Boolean {
        // Branches are selected by the declaration order of PMode
        return when (pMode.value.ordinal) {
            // With multiview on, its keys come before the single view's.
            0 -> when {
                multiEnabled -> onMultiKey(key)
                activePanel != null -> onSingleViewKey(key, activePanel)
                else -> onSingleKey(key)
            }

            // An index outside mainActions only closes the list without changing focus.
            1 -> moveMenu(key, mainActions.size) { index ->
                pMode.value = PMode.NONE
                if (index < mainActions.size) onFocus(index)
            }

            2 -> moveMenu(key, MultiLayout.entries.size, StatePairUpdater(1, layoutMode, pMode))

            3 -> onChannelPickerKey(key)
            4 -> onFavoritesPickerKey(key)
            5 -> moveMenu(key, audioTracks.size, NeonPlayerLambda30(audioTracks, player, pMode))

            // The list has one extra row before the tracks: row 0 turns subtitles off.
            6 -> moveMenu(key, subTracks.size + 1, NeonPlayerLambda30(player, subTracks, pMode))

            // The sleep list has one more row than SLEEP_MINUTES, and the chosen index goes to
            // onSleepLevel unchanged.
            7 -> moveMenu(key, SLEEP_MINUTES.size + 1) { index ->
                onSleepLevel(index)
                pMode.value = PMode.NONE
            }

            // The report pick writes the result into toast and closes the mode.
            8 -> moveMenu(
                key,
                problems.size,
                NeonPlayerReportPick(problems, target, actions, reportSent, reportAlready, toast, pMode),
            )

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
