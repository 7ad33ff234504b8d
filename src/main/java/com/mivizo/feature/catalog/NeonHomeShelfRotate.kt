/*
 * Waits ten seconds, then advances the shelf once, unless it is hidden or holds fewer than two
 * items.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.State

import kotlinx.coroutines.delay

suspend fun neonHomeShelfRotate(
    hidden: Boolean,
    displayed: State<List<Any>>,
    advance: State<() -> Unit>,
) {
    if (displayed.value.size <= 1 || hidden) return
    delay(10_000)
    advance.value()
}
