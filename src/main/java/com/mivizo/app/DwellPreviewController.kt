/*
 * Turns focus changes into delayed preview start and stop calls; each focus clears the prior job,
 * and key plus started decide whether delayed steps still apply.
 */
package com.mivizo.app

import com.mivizo.core.CatalogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DwellPreviewController(
    private val scope: CoroutineScope,
    private val start: (CatalogItem) -> Unit,
    private val stop: () -> Unit,
) {
    private var pending: Job? = null
    internal var key: String? = null
    private var started = false

    fun clear(stopIfStarted: Boolean) {
        pending?.cancel()
        pending = null
        // Read before the reset so stop fires only for a preview that actually began.
        val wasStarted = started
        key = null
        started = false
        if (wasStarted && stopIfStarted) stop()
    }

    fun focus(item: CatalogItem?) {
        clear(stopIfStarted = true)
        item ?: return
        key = item.key
        // Start the preview after a short dwell, then stop it after two minutes.
        pending = scope.launch {
            delay(600)
            // Focus moved to another item or was cleared during the dwell, so skip starting.
            if (key != item.key) return@launch
            started = true
            start(item)
            delay(120_000)
            if (key == item.key && started) {
                started = false
                stop()
            }
        }
    }
}
