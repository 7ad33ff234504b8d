package com.mivizo.feature.catalog

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.AndroidPathMeasure
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.Key

import com.mivizo.core.CatalogItem

import kotlin.math.min

class NeonTvUiKtExternalSyntheticLambda71(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val state: State<*>,
    // Selects which of the merged lambda bodies runs.
    val classId: Int,
) : (Any?) -> Any {

    /**
     * Feeds the key-handler branch: item, actions, onMove, menuIndex and mode become first to
     * fifth, pending becomes state, and classId is 2.
     */
    constructor(
        onMove: (Int) -> Unit,
        item: CatalogItem?,
        pending: MutableState<*>,
        actions: SunsetActions,
        menuIndex: MutableIntState,
        mode: MutableState<*>,
    ) : this(item, actions, onMove, menuIndex, mode, pending, 2)

    override fun invoke(param: Any?): Any {
        when (classId) {
            0 -> {
                val focusState = param as FocusState
                val focused = focusState.isFocused
                @Suppress("UNCHECKED_CAST")
                val focusedState = state as MutableState<Boolean>
                // Callbacks with an unchanged focus do nothing. The stored value is updated before
                // any callback runs.
                if (focused != focusedState.value) {
                    focusedState.value = focusState.isFocused
                    val layer = first as NLayer?
                    val requester = second as FocusRequester?
                    if (layer != null) {
                        if (focusState.isFocused) {
                            layer.focused = requester
                        } else if (layer.focused === requester) {
                            layer.focused = null
                        }
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onFocusChange = third as ((Boolean) -> Any?)?
                    if (onFocusChange != null) {
                        onFocusChange(focusState.isFocused)
                    }
                    if (focusState.isFocused) {
                        if (layer != null) {
                            val memory = fourth as NeonNavMemory
                            // While the memory is frozen, gaining focus updates neither last nor
                            // active.
                            if (!memory.frozen) {
                                if (layer.trackLast) {
                                    layer.last = requester
                                }
                                if (layer === memory.content || layer === memory.rail) {
                                    memory.active = layer
                                }
                            }
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onFocused = fifth as (() -> Any?)?
                        if (onFocused != null) {
                            onFocused()
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val scope = param as DrawScope
                val pairs = listOf(
                    Pair(first as AndroidPath, NCyan),
                    Pair(second as AndroidPath, NMagenta),
                )
                pairs.forEachIndexed { index, pair ->
                    val path = pair.first
                    val color = pair.second
                    val stroke = third as Stroke
                    // The whole path is drawn faintly first and the bright highlight goes over it.
                    scope.drawPath(path, color.copy(alpha = 0.22f), style = stroke)
                    // fourth must hold one measure per path, in the same order as pairs.
                    val measure = (fourth as ArrayList<*>)[index] as AndroidPathMeasure
                    val length = measure.length
                    // Each path runs a highlight a third of its length long, offset by half a lap.
                    val start = (index * 0.5f
                            + ((state as InfiniteTransition.TransitionAnimationState<*, *>).value as Number)
                            .toFloat()) % 1.0f * length
                    // With length 100, animation 0.8 and index 0, start is 80 and end is 114, so
                    // the segments 80 to 100 and 0 to 14 are drawn.
                    val end = 0.34f * length + start
                    val segment = fifth as AndroidPath
                    // getSegment appends to its destination, so the reused path is cleared on each
                    // pass. The wrap-around part is then appended after it.
                    segment.reset()
                    measure.getSegment(start, min(end, length), segment)
                    if (end > length) {
                        measure.getSegment(0.0f, end - length, segment)
                    }
                    scope.drawPath(segment, color, style = stroke)
                }
                return Unit
            }
            else -> {
                val key = param as Key?
                @Suppress("UNCHECKED_CAST")
                val onMove = third as (Int) -> Any?
                when (key) {
                    Key.DirectionUp -> onMove(-1)
                    Key.ChannelUp -> onMove(-1)
                    Key.DirectionDown -> onMove(1)
                    Key.ChannelDown -> onMove(1)
                    Key.DirectionLeft -> {}
                    Key.DirectionRight -> {}
                    else -> {
                        if (key!!.isOk()) {
                            // OK plays the item from position 0, but only when nothing is pending
                            // and an item is set.
                            if ((state as MutableState<*>).value as Pending? == null) {
                                val item = first as CatalogItem?
                                if (item != null) {
                                    val actions = second as SunsetActions
                                    actions.onPlay(item, 0L)
                                }
                            }
                        } else {
                            if (key != Key.Menu) {
                                // Keys other than OK and Menu are reported as unhandled.
                                return false
                            }
                            (fourth as MutableIntState).intValue = 0
                            @Suppress("UNCHECKED_CAST")
                            (fifth as MutableState<PMode>).value = PMode.MENU
                        }
                    }
                }
                return true
            }
        }
    }
}
