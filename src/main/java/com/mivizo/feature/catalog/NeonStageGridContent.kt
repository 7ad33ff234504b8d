/*
 * Lays out the stage area of the catalog screen. It builds a full-width, clipped modifier that
 * takes a weighted share of a parent Column, and attaches a focus listener that copies focus into
 * posterFocused. It then hosts a BoxWithConstraints whose content is a NeonStageGridBody built
 * from the other constructor values. The focus listener is created once, stored in the composer's
 * slot, and reused on later passes, so onFocusChanged always receives the same instance.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import kotlinx.coroutines.CoroutineScope

class NeonStageGridContent(
    private val posterFocused: MutableState<Boolean?>,
    private val ready: Boolean,
    private val state: SunsetUiState,
    private val items: List<*>,
    private val compact: Boolean,
    private val gridState: LazyGridState,
    private val first: FocusRequester,
    private val openItem: Function1<*, Unit>,
    private val cardFocus: MutableState<Boolean?>,
    private val focusedRow: MutableIntState,
    private val scope: CoroutineScope,
    private val actions: SunsetActions,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer is skipping, the previous
        // output is kept and nothing below runs.
        if ((changed and 3) != 2 || !composer.skipping) {
            // weight(1f) asks the parent Column for the remaining height, and clipToBounds keeps
            // the grid from drawing outside that share.
            val modifier = with(ColumnScopeInstance) { Modifier.weight(1.0f) }.fillMaxWidth(1.0f).clipToBounds()
            composer.startReplaceGroup(372270034)
            var restartGroup = composer.rememberedValue()
            // On the first composition the slot is empty, so the listener is stored here and later
            // passes read back the stored one.
            if (restartGroup === Composer.Empty) {
                // Writes true or false, never null, into posterFocused.
                restartGroup = { focus: FocusState ->
                    posterFocused.value = focus.isFocused
                }
                composer.updateRememberedValue(restartGroup)
            }
            @Suppress("UNCHECKED_CAST")
            val onFocus = restartGroup as (FocusState) -> Unit
            composer.endReplaceGroup()
            OffsetKt.BoxWithConstraints(
                modifier.onFocusChanged(onFocus),
                null,
                false,
                ThreadMap_jvmKt.rememberComposableLambda(
                    -1816340391,
                    NeonStageGridBody(
                        ready,
                        state,
                        items,
                        compact,
                        gridState,
                        first,
                        openItem,
                        cardFocus,
                        focusedRow,
                        scope,
                        actions
                    ),
                    composer
                ),
                composer,
                3072,
                6,
            )
        } else {
            // Nothing changed, so the previously emitted nodes stay as they are.
            composer.skipToGroupEnd()
        }
    }
}
