package com.mivizo.feature.catalog

import org.junit.Assert.assertEquals
import org.junit.Test

/** The TV player's multiview rules: slot order as panels open and close, and the cell layouts. */
class NeonPlayerRulesTest {
    @Test
    fun panelsKeepTheirSlotsAndANewOneTakesTheSlotAskedFor() {
        // A closed panel leaves its slot empty; the others stay where they were.
        assertEquals(listOf("a", null, "c"), reconcileMultiSlots(listOf("a", "b", "c"), listOf("a", "c"), emptyMap()))
        // A new panel takes the empty cell it was added from, also past the end of the list.
        assertEquals(listOf("a", "d", "c"), reconcileMultiSlots(listOf("a", null, "c"), listOf("a", "c", "d"), mapOf("d" to 1)))
        assertEquals(listOf("a", null, "d"), reconcileMultiSlots(listOf("a"), listOf("a", "d"), mapOf("d" to 2)))
        // Without a free slot asked for, the first empty one, else a new one at the end.
        assertEquals(listOf("a", "d", "c"), reconcileMultiSlots(listOf("a", null, "c"), listOf("a", "c", "d"), mapOf("d" to 0)))
        assertEquals(listOf("a", "b"), reconcileMultiSlots(listOf("a"), listOf("a", "b"), emptyMap()))
    }

    @Test
    fun threePanelLayoutsCoverTheScreenAndFourUseAGrid() {
        for (layout in MultiLayout.entries) {
            val cells = layout.cells(3)
            assertEquals(3, cells.size)
            assertEquals(1f, cells.sumOf { (it.w * it.h).toDouble() }.toFloat(), 0.001f)
        }
        assertEquals(listOf(CellRect(0f, 0f, 1f, 1f)), MultiLayout.EvenRow.cells(1))
        assertEquals(4, MultiLayout.TopBigBottomTwo.cells(4).size)
    }
}
