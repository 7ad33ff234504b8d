/*
 * Places a measured child at y 0, shifted left by a fixed dp amount that classId chooses: 48.dp
 * for kind 0 and 22.dp for every other kind. The dp value is turned into pixels through the
 * captured MeasureScope, so the shift follows that scope's density.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function1

class PlacementLambda(
    private val placeable: Placeable,
    private val measureScope: MeasureScope,
    private val classId: Int
) : Function1<Any?, Unit> {
    override fun invoke(scope: Any?) {
        fun changedUserBar() {
            with(scope as PlacementScope) {
                // At density 2, 48.dp rounds to 96 pixels and the child sits at x -96.
                placeable.place(-with(measureScope) { 48.dp.roundToPx() }, 0)
            }
        }

        fun changedNHomeCard() {
            with(scope as PlacementScope) {
                placeable.place(-with(measureScope) { 22.dp.roundToPx() }, 0)
            }
        }

        // Kinds 1 and other values use the same 22.dp shift, so the two branches place the child
        // in the same way.
        fun changedNLiveChannelCard() {
            with(scope as PlacementScope) {
                placeable.place(-with(measureScope) { 22.dp.roundToPx() }, 0)
            }
        }
        when (classId) {
            0 -> changedUserBar()
            1 -> changedNHomeCard()
            else -> changedNLiveChannelCard()
        }
    }
}
