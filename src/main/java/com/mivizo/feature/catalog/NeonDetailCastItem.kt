/*
 * Shows a title's cast row in a lazy list item. The row gets the first focus requester and, only
 * for non-series titles with similar titles loaded, an upward focus target at the first similar
 * title.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

private class NeonDetailCastItem(
    private val tmdb: TmdbFicha,
    private val item: CatalogItem,
    private val first: FocusRequester,
    private val similarFirst: FocusRequester,
    private val similar: MutableState<List<CatalogItem>>,
) {
    /**
     * similar is read during composition, so the up target appears once similar titles load.
     */
    @Composable fun LazyItemScope.Content() {
                // Cast row.
                NCastRow(
                    cast = tmdb.cast,
                    focusRequester = first,
                    // Leads on to the similar titles; a series doesn't get this target.
                    upRequester = if (similar.value.isNotEmpty() && item.kind != ContentKind.SERIES) similarFirst else null,
                )
    }
}
