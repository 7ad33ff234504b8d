/*
 * Fills a lazy list with one HomeRowsItemBody per entry of rows, and every item gets the same
 * labels, map, shared home rows state, actions, UI state and context. The class is itself a
 * (LazyListScope) -> Unit, so an instance can be passed wherever a lazy row's content lambda is
 * expected.
 */
package com.mivizo.feature.catalog

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

/** Content of a horizontal row with one item per entry of [rows]. */
internal class HomeRowsLazyRowContent(
    private val context: Context,
    private val homeRows: MutableState<PhoneHomeRows>,
    private val actions: SunsetActions,
    private val state: SunsetUiState,
    private val label: String,
    private val subLabel: String,
    private val rows: List<Any?>,
    private val map: Map<String?, Integer?>?,
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        // Each row is keyed by its hashCode, so keys stay unique only while rows hash to distinct
        // values; a null row keys as 0.
        content.items(rows, key = { it.hashCode() }) { row ->
            HomeRowsItemBody(
                subLabel = subLabel,
                label = label,
                map = map,
                row = row,
                homeRows = homeRows,
                actions = actions,
                state = state,
                context = context,
            )
        }
    }

}
