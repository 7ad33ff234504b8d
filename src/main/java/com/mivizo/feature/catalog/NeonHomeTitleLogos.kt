/*
 * Sends the displayed items on for title logos, and skips the call when nothing is displayed.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem

suspend fun neonHomeTitleLogos(actions: SunsetActions, displayedDelegate: MutableState<List<CatalogItem>>) {
    if (displayedDelegate.value.isNotEmpty()) actions.onTitleLogos(displayedDelegate.value)
}
