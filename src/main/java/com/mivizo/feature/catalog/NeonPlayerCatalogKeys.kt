/*
 * Handles remote keys while choosing a catalog channel to add as a playback panel. Up and Down
 * move through the channels of the current row. Left and Right cycle between rows and reset the
 * column. OK tries to add the focused channel. Rows are read through the Lazy on every key, and
 * focus lives in the shared row and column states. Each handled branch returns true; any other key
 * returns false.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import com.mivizo.core.CatalogItem
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackPanel
import kotlin.collections.plus
import kotlin.math.max
import kotlin.math.min

internal class NeonPlayerCatalogKeys(
    private val rows: Lazy<List<Pair<String, List<CatalogItem>>>>,
    private val rowIndex: MutableIntState,
    private val columnIndex: MutableIntState,
    private val rowKeys: List<String>,
    private val existingMessage: String,
    private val panels: List<PlaybackPanel>,
    private val coordinator: PlaybackCoordinator,
    private val fullMessage: String,
    private val actions: SunsetActions,
    private val added: MutableState<Map<String, Int>>,
    private val toast: MutableState<String?>,
    private val targetSlot: MutableIntState,
    private val mode: MutableState<PMode>,
) : (Key?) -> Boolean {
    override fun invoke(key: Key?): Boolean {
        val r = rows.value
        // A row index out of range gives an empty channel list, so the Down clamp and the OK
        // lookup still work.
        val channels = r.getOrNull(rowIndex.intValue)?.second ?: emptyList()
        return when {
            key == Key.DirectionUp -> {
                columnIndex.intValue = max(0, columnIndex.intValue - 1)
                true
            }
            key == Key.DirectionDown -> {
                // With 5 channels the column stops at 4; with none, max(0, -1) pins it at 0.
                columnIndex.intValue = min(max(0, channels.size - 1), columnIndex.intValue + 1)
                true
            }
            key == Key.DirectionLeft -> {
                // floorMod wraps around: with 3 rows, Left from row 0 gives floorMod(-1, 3) = 2.
                // max(1, ...) keeps the divisor at least 1 when there are no rows, which leaves
                // the index at 0.
                rowIndex.intValue = Math.floorMod(rowIndex.intValue - 1, max(1, r.size))
                columnIndex.intValue = 0
                true
            }
            key == Key.DirectionRight -> {
                rowIndex.intValue = Math.floorMod(rowIndex.intValue + 1, max(1, r.size))
                columnIndex.intValue = 0
                true
            }
            key!!.isOk() -> {
                channels.getOrNull(columnIndex.intValue)?.let { channel ->
                    when {
                        // A channel already shown in a row, or already added to a slot, only gets
                        // the existing message and changes nothing else.
                        channel.key in rowKeys -> toast.value = existingMessage
                        channel.key in added.value -> toast.value = existingMessage
                        panels.size >= 3 || !coordinator.canAddPanel -> toast.value = fullMessage
                        else -> {
                            // Records the channel with the target slot before calling onAddPanel,
                            // so later picks treat it as already added.
                            added.value = added.value + (channel.key to targetSlot.intValue)
                            actions.onAddPanel(channel)
                            mode.value = PMode.NONE
                        }
                    }
                }
                // OK is consumed even when the column points at no channel.
                true
            }
            key == Key.Menu -> {
                mode.value = PMode.NONE
                true
            }
            else -> false
        }
    }
}
