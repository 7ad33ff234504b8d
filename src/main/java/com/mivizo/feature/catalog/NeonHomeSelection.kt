/*
 * Copies new candidates into the displayed list unless the hero is focused and already showing
 * items. It keeps the selected key if that key is still present; otherwise it selects the first
 * candidate, or null if there are none.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.mivizo.core.CatalogItem

suspend fun neonHomeSelection(
    candidatesDelegate: State<List<CatalogItem>?>,
    heroFocusedDelegate: MutableState<Boolean>,
    displayedDelegate: MutableState<List<CatalogItem>>,
    selectedKeyDelegate: MutableState<String?>,
) {
    val cs = candidatesDelegate.value ?: return
    if (!heroFocusedDelegate.value || displayedDelegate.value.isEmpty()) {
        displayedDelegate.value = cs
        if (cs.none { it.key == selectedKeyDelegate.value }) selectedKeyDelegate.value = cs.firstOrNull()?.key
    }
}
