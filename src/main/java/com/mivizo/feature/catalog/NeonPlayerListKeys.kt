/*
 * Handles remote keys in the channel list. Navigation works as in the catalog picker, but OK
 * switches playback to the focused channel. OK and Menu both close the mode, whether or not
 * anything was played.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import com.mivizo.core.CatalogItem
import kotlin.math.max
import kotlin.math.min

internal class NeonPlayerListKeys(
    private val rows: Lazy<List<Pair<String, List<CatalogItem>>>>,
    private val rowIndex: MutableIntState,
    private val columnIndex: MutableIntState,
    private val selectedKey: String?,
    private val actions: SunsetActions,
    private val selected: MutableState<String?>,
    private val mode: MutableState<PMode>,
) : (Key?) -> Boolean {
    override fun invoke(key: Key?): Boolean {
        val r = rows.value
        val channels = r.getOrNull(rowIndex.intValue)?.second ?: emptyList()
        return when {
            key == Key.DirectionUp -> {
                columnIndex.intValue = max(0, columnIndex.intValue - 1)
                true
            }
            key == Key.DirectionDown -> {
                // Down clamps to the last channel of the current row; an empty row keeps the
                // column at 0.
                columnIndex.intValue = min(max(0, channels.size - 1), columnIndex.intValue + 1)
                true
            }
            key == Key.DirectionLeft -> {
                // Wrapping uses floorMod with a divisor of at least 1, so an empty row list keeps
                // the index at 0, and each row change starts again at the first channel.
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
                val channel = channels.getOrNull(columnIndex.intValue)
                // selectedKey was captured when this handler was built, so OK on the channel that
                // was current then only closes the mode.
                if (channel != null && channel.key != selectedKey) {
                    selected.value = null
                    actions.onLoadEpg(channel)
                    // The EPG load is requested before playback starts, and playback begins at
                    // position 0.
                    actions.onPlay(channel, 0L)
                }
                mode.value = PMode.NONE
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
