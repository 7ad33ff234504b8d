package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.media3.exoplayer.ExoPlayer
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackPanel

/**
 * Sends a key to the handler for the current PMode. The branches follow the ordinals, so
 * reordering the PMode entries changes which handler runs.
 */
private class NeonPlayerModeKeyHandler(
    private val handleCommon: (Key) -> Boolean,
    private val handleMulti: (Key) -> Boolean,
    private val handleListKeys: (Key, Int, (Int) -> Unit) -> Boolean,
    private val startupChoices: List<CatalogItem>,
    private val channels: List<CatalogItem>,
    private val groups: List<CatalogItem>,
    private val groupChannels: List<CatalogItem>,
    private val emptyChannelsMessage: Boolean,
    private val onEmptyChannelsMessage: (Key) -> Boolean,
    private val selectedChannel: PlaybackPanel?,
    private val onSelectedChannel: (Key, PlaybackPanel) -> Boolean,
    private val onNoSelectedChannel: (Key) -> Boolean,
    private val pMode: MutableState<PMode>,
    private val onFocus: (Int) -> Unit,
    private val layoutMode: MutableState<Any?>,
    private val session: ExoPlayer,
    private val onSleepLevel: (Int) -> Unit,
    private val diagnosticsTarget: ReportTarget,
    private val onReportAction: SunsetActions,
    private val diagnosticsTitle: String,
    private val diagnosticsDetail: String,
    private val reportState: MutableState<Any?>,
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
                if (index < startupChoices.size) onFocus(index)
                pMode.value = PMode.NONE
            }

            2 -> handleListKeys(keyEvent, MultiLayout.entries.size) { index ->
                layoutMode.value = index
                pMode.value = PMode.NONE
            }

            3 -> handleCommon(keyEvent)
            4 -> handleMulti(keyEvent)
            5 -> handleListKeys(keyEvent, channels.size) { index ->
                if (index < channels.size) session.seekTo(index, 0)
                pMode.value = PMode.NONE
            }

            // The list has one extra row after the groups. Choosing that row seeks nothing and
            // only closes the list.
            6 -> handleListKeys(keyEvent, groups.size + 1) { index ->
                if (index < groups.size) session.seekTo(index, 0)
                pMode.value = PMode.NONE
            }

            // The sleep list has one more row than SLEEP_MINUTES, and the chosen index goes to
            // onSleepLevel unchanged.
            7 -> handleListKeys(keyEvent, SLEEP_MINUTES.size + 1) { index ->
                onSleepLevel(index)
                pMode.value = PMode.NONE
            }

            // The report result reaches reportState through the callback, while the mode is closed
            // right after the action starts.
            8 -> handleListKeys(keyEvent, groupChannels.size) { index ->
                onReportAction(diagnosticsTarget, groupChannels[index], diagnosticsTitle, diagnosticsDetail) { message ->
                    reportState.value = message
                }
                pMode.value = PMode.NONE
            }

            else -> throw NoWhenBranchMatchedException()
        }
        return shapeHandled
    }
}
