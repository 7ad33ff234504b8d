/*
 * Starts the focused event's home preview when previews are enabled and the screen is resumed,
 * otherwise stops it.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

import com.mivizo.core.CatalogItem

private fun updateEventPreview(
    previewEnabled: Boolean,
    actions: SunsetActions,
    eventFocus: MutableState<CatalogItem?>,
    resumed: MutableState<Boolean>,
) {
    val selectedEvent = eventFocus.value
    // If any condition fails, including having no focused event, the stop call runs.
    if (previewEnabled && resumed.value && selectedEvent != null) {
        actions.onHomeEventFocus(selectedEvent, true)
    } else {
        actions.onStopHomePreview()
    }
}
