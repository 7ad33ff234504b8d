package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class CollapsingHeaderConnection(
    private val offset: MutableFloatState,
    private val heightPx: MutableIntState,
) : NestedScrollConnection {
    // Shifts the header within [-height, 0] and reports how much of the delta was used.
    private fun move(delta: Float): Offset {
        // Keep the old value so the report below is the clamped change, not the raw delta.
        val previous = offset.floatValue
        offset.floatValue = (offset.floatValue + delta)
            .coerceIn(-heightPx.intValue.toFloat(), 0f)
        // With height 100 at offset -80, a delta of -50 stops at -100 and reports -20, leaving -30
        // for the content.
        return Offset(0f, offset.floatValue - previous)
    }

    // Upward scrolls collapse the header before the content scrolls.
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        if (available.y < 0) move(available.y) else Offset.Zero

    // Downward scrolls left over by the content expand the header again.
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
        if (available.y > 0) move(available.y) else Offset.Zero
}
