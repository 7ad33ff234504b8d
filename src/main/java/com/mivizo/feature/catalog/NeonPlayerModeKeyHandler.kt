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
    private val handleCommon: (Key) -> Boolean,
    private val handleMulti: (Key) -> Boolean,
    private val handleListKeys: (Key, Int, (Int) -> Unit) -> Boolean,
    private val startupChoices: List<PMainAction>,
    private val channels: List<TrackOption>,
    private val groups: List<TrackOption>,
    private val groupChannels: List<ReportProblem>,
    private val emptyChannelsMessage: Boolean,
    private val onEmptyChannelsMessage: (Key) -> Boolean,
    private val selectedChannel: PlaybackPanel?,
    private val onSelectedChannel: (Key, PlaybackPanel) -> Boolean,
    private val onNoSelectedChannel: (Key) -> Boolean,
    private val pMode: MutableState<PMode>,
    private val onFocus: (Int) -> Unit,
    private val layoutMode: MutableState<MultiLayout>,
    private val session: ExoPlayer?,
    private val onSleepLevel: (Int) -> Unit,
    private val diagnosticsTarget: ReportTarget?,
    private val onReportAction: SunsetActions,
    private val diagnosticsTitle: String,
    private val diagnosticsDetail: String,
    private val reportState: MutableState<String?>,
) : (Key) -> Boolean {
    override fun invoke(keyEvent: Key): Boolean {
        // Branches are selected by the declaration order of PMode
        val shapeHandled = when (pMode.value.ordinal) {
            // An empty-channels message takes priority over the selected channel.
            0 -> when {
                emptyChannelsMessage -> onEmptyChannelsMessage(keyEvent)
                selectedChannel != null -> onSelectedChannel(keyEvent, selectedChannel)
                else -> onNoSelectedChannel(keyEvent)
            }

            // An index outside startupChoices only closes the list without changing focus.
            1 -> handleListKeys(keyEvent, startupChoices.size) { index ->
                pMode.value = PMode.NONE
                if (index < startupChoices.size) onFocus(index)
            }

            2 -> handleListKeys(keyEvent, MultiLayout.entries.size, StatePairUpdater(1, layoutMode, pMode))

            3 -> handleCommon(keyEvent)
            4 -> handleMulti(keyEvent)
            5 -> handleListKeys(keyEvent, channels.size, NeonPlayerLambda30(channels, session, pMode))

            // The list has one extra row before the tracks: row 0 turns subtitles off.
            6 -> handleListKeys(keyEvent, groups.size + 1, NeonPlayerLambda30(session, groups, pMode))

            // The sleep list has one more row than SLEEP_MINUTES, and the chosen index goes to
            // onSleepLevel unchanged.
            7 -> handleListKeys(keyEvent, SLEEP_MINUTES.size + 1) { index ->
                onSleepLevel(index)
                pMode.value = PMode.NONE
            }

            // The report pick writes the result into reportState and closes the mode.
            8 -> handleListKeys(
                keyEvent,
                groupChannels.size,
                NeonPlayerReportPick(groupChannels, diagnosticsTarget, onReportAction, diagnosticsTitle, diagnosticsDetail, reportState, pMode),
            )

            else -> throw NoWhenBranchMatchedException()
        }
        return shapeHandled
    }
}
