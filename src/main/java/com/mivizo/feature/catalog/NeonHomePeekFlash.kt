/*
 * Shows the top-bar peek for 2200 ms, and finally clears it even if the wait is cancelled.
 */
package com.mivizo.feature.catalog

import kotlinx.coroutines.delay

suspend fun neonHomePeekFlash(topBar: TopBarState) {
    topBar.peek = true
    try {
        delay(2200)
    } finally {
        topBar.peek = false
    }
}
