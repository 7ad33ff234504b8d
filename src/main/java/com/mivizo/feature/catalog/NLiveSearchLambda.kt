/*
 * Keeps the UI state, list, map, query text, callbacks, actions and modifier of one NLiveSearch
 * call, and runs that call again with a composer passed in later.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class NLiveSearchLambda(
    private val state: SunsetUiState,
    private val list: List<Any?>,
    private val map: Map<Any?, Any?>,
    private val onQuery: Function1<Any?, Any?>,
    private val onSubmit: Function1<Any?, Any?>,
    private val query: String,
    private val onClear: Function1<Any?, Any?>,
    private val actions: SunsetActions,
    private val onOpen: Function1<Any?, Any?>,
    private val modifier: Modifier,
    private val flags: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, flags: Int) {
        // The stored flags get their low bit set and go through updateChangedFlags. The flags
        // argument of invoke is not read.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.flags or 1)
        // onQuery, onSubmit, onClear and onOpen are all Function1 and are told apart only by
        // position.
        NeonTvUiKt.NLiveSearch(
            state,
            list,
            map,
            onQuery,
            onSubmit,
            query,
            onClear,
            actions,
            onOpen,
            modifier,
            composer,
            updateChangedFlags
        )
    }
}
