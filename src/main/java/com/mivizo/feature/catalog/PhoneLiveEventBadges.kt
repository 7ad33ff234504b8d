/*
 * Forwards event channels to the badge action, skipping the call when the list is empty.
 */
package com.mivizo.feature.catalog

suspend fun phoneLiveEventBadges(
    eventChannels: List<EpgChannel>,
    actions: SunsetActions
) {
    if (eventChannels.isNotEmpty()) {
        actions.onEventBadges(eventChannels)
    }
}
