/*
 * Lazy-list item that shows EmptyState with the no_results and no_results_hint strings.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.NoResultsEmptyItem() = EmptyState(R.string.no_results, R.string.no_results_hint)
