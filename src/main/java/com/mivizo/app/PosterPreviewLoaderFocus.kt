/*
 * Publishes an item's details after the user dwells on it. The delay is skipped when a fetch is
 * already running, and nothing is published unless epoch and activeKey still match.
 */
package com.mivizo.app

import com.mivizo.core.CatalogItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun PosterPreviewLoader.focusAfterDwell(item: CatalogItem, request: Long) {
    val running = inFlight[item.key] ?: run {
        delay(dwellMs)
        shared(item = item, prefetched = false)
    }

    val resolved = try {
        running.await()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        item
    }

    if (epoch == request && activeKey == item.key) publish(resolved, false)
}
