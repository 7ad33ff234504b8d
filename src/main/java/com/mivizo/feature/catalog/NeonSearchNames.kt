/*
 * Passes the current text of the query state to the onNames callback.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

internal class NeonSearchNames(
    private val onNames: (String) -> Unit,
    private val query: MutableState<String>,
) {
    operator fun invoke() {
        onNames(query.value)
    }
}
