/*
 * Runs one of five parameterless UI actions, selected by classId. The fields first, second and
 * third hold a different type for each action and are cast back in invoke. The general constructor
 * accepts any classId. The two dedicated constructors fix classId at 3 or 4 and put the callback
 * in second, the SunsetActions in first, and the item or text in third. Branch 0 closes details
 * and bumps a counter, branch 1 steps between player modes, branch 2 starts a focus coroutine,
 * branch 3 reports a poster focus, and any other value clears history.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.CatalogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NeonTvUiKtExternalSyntheticLambda49 : Function0<Any?> {
    /**
     * classId decides both the branch taken in invoke and how first, second, third and state must
     * be cast. A mismatch throws ClassCastException only when invoke runs.
     */
    val classId: Int
    val first: Any?
    val second: Any?
    val state: MutableState<Any?>
    val third: Any?

    constructor(first: Any?, second: Any?, state: MutableState<Any?>, third: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.state = state
        this.third = third
    }

    constructor(onFocus: Function0<*>, item: CatalogItem, actions: SunsetActions, state: MutableState<Any?>) {
        classId = 3
        second = onFocus
        third = item
        first = actions
        this.state = state
    }

    constructor(onClear: Function0<*>, actions: SunsetActions, text: String, state: MutableState<Any?>) {
        classId = 4
        second = onClear
        first = actions
        third = text
        this.state = state
    }

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // The state is cleared before onDismissDetails runs. After that, memory is frozen
                // and the counter goes up by one, for example from 4 to 5.
                state.value = null
                (first as SunsetActions).onDismissDetails.invoke()
                (second as NeonNavMemory).frozen = true
                val counter = third as MutableIntState
                counter.intValue = counter.intValue + 1
                return Unit
            }
            1 -> {
                // Ordinals follow the PMode declaration order.
                val ordinal = (state.value as PMode).ordinal
                val items = first as List<*>
                val selectedAction = third as MutableIntState
                // Ordinal 0 runs the stored callback and leaves the mode as it is. Ordinals 1, 3
                // and 4 reset the mode to NONE. Ordinals 2 and 5 to 8 open MENU with a matching
                // action pre-selected. Any ordinal above 8 throws NoWhenBranchMatchedException.
                when (ordinal) {
                    0 -> (second as Function0<*>).invoke()
                    1 -> state.value = PMode.NONE
                    2 -> {
                        val indexOf = items.indexOf(PMainAction.LAYOUT)
                        // Example: with items [AUDIO, LAYOUT], LAYOUT is at index 1 and becomes
                        // the selection. If the action is absent, indexOf gives -1 and the
                        // selection falls back to 0.
                        selectedAction.intValue = if (indexOf >= 0) indexOf else 0
                        state.value = PMode.MENU
                    }
                    3, 4 -> state.value = PMode.NONE
                    5 -> {
                        val indexOf = items.indexOf(PMainAction.AUDIO)
                        selectedAction.intValue = if (indexOf >= 0) indexOf else 0
                        state.value = PMode.MENU
                    }
                    6 -> {
                        val indexOf = items.indexOf(PMainAction.SUBTITLES)
                        selectedAction.intValue = if (indexOf >= 0) indexOf else 0
                        state.value = PMode.MENU
                    }
                    7 -> {
                        val indexOf = items.indexOf(PMainAction.SLEEP)
                        selectedAction.intValue = if (indexOf >= 0) indexOf else 0
                        state.value = PMode.MENU
                    }
                    8 -> {
                        val indexOf = items.indexOf(PMainAction.REPORT)
                        selectedAction.intValue = if (indexOf >= 0) indexOf else 0
                        state.value = PMode.MENU
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            2 -> {
                val firstPosterFocus = third as FocusRequester
                val gridState = second as LazyListState
                @Suppress("UNCHECKED_CAST")
                (first as CoroutineScope).launch { hookSelectedFocus(gridState, state as MutableState<Int>, firstPosterFocus) }
                return Unit
            }
            3 -> {
                (second as Function0<*>).invoke()
                val item = third as CatalogItem
                state.value = item
                (first as SunsetActions).onPosterFocus.invoke(item, true)
                return Unit
            }
            else -> {
                (second as Function0<*>).invoke()
                (first as SunsetActions).onClearHistory.invoke()
                // The state takes the stored text only after both callbacks have returned.
                state.value = third as String
                return Unit
            }
        }
    }
}
