/*
 * Places a single measured child flush with the left edge at a captured vertical offset, as a
 * placement block for a custom layout.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.layout.Placeable

internal class PlaceAtOffset(
    private val y: Int,
    private val classId: Int,
    private val placeable: Placeable
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(
        placementScope: Placeable.PlacementScope
    ) {
        // Both classId branches make the same call; place takes x and y as given, without
        // mirroring for right-to-left layouts.
        when (classId) {
            0 -> with(placementScope) {
                placeable.place(x = 0, y = y)
            }
            else -> with(placementScope) {
                placeable.place(x = 0, y = y)
            }
        }
    }
}
