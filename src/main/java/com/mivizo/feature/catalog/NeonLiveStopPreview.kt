/*
 * Stops a running preview once searching turns true.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.mivizo.core.CatalogItem

/** Derruba o preview quando a busca começa. */
@Composable
internal fun stopPreviewIfSearching(
  searching: Boolean,
  preview: CatalogItem?,
  actions: SunsetActions,
) {
  // Reruns only when searching flips, reading preview at that moment.
  LaunchedEffect(searching) {
    if (searching && preview != null) actions.onStopPreview()
  }
}
