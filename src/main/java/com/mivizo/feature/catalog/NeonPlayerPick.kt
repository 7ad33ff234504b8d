/*
 * Moves a highlight through a list of count entries with Up and Down, clamped to 0..count-1, and
 * hands the highlighted index to pick on OK.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import kotlin.math.max
import kotlin.math.min

internal class NeonPlayerPick(
    private val indexState: MutableIntState,
    private val mode: MutableState<PMode>,
) : (Key?, Int, (Int) -> Unit) -> Boolean {
    override fun invoke(key: Key?, count: Int, pick: (Int) -> Unit): Boolean = when {
        key == Key.DirectionUp -> {
            indexState.intValue = max(0, indexState.intValue - 1)
            true
        }
        key == Key.DirectionDown -> {
            indexState.intValue = min(max(0, count - 1), indexState.intValue + 1)
            true
        }
        key!!.isOk() -> {
            // pick receives 0 even when count is 0, because Down clamps with max(0, count - 1).
            pick(indexState.intValue)
            true
        }
        // Left and Right are consumed without moving the highlight.
        key == Key.DirectionLeft || key == Key.DirectionRight -> true
        key == Key.Menu -> {
            mode.value = PMode.NONE
            true
        }
        else -> false
    }
}
