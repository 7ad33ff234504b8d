package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Callbacks bound to a [TopBarState]: dispose results, layer alpha and focus tracking. */
class TopBarStateHandler(
    @JvmField val state: TopBarState,
    @JvmField val kind: Int,
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        return when (kind) {
            0 -> NeonHomeTopBarOnDispose(state, 0)
            1 -> NeonHomeTopBarOnDispose(state, 1)
            2 -> {
                val scope = value as GraphicsLayerScope
                // The layer is opaque while the state is visible and transparent otherwise.
                scope.alpha = if (state.visible) 1.0f else 0.0f
                Unit
            }
            else -> {
                val focusState = value as FocusState
                // hasFocus also counts focus held by a child, not only this node.
                state.focused = focusState.hasFocus
                Unit
            }
        }
    }
}
