/*
 * Suspends 150 ms, then runs grab once, unless cancelled while waiting.
 */
package com.mivizo.feature.catalog

import kotlinx.coroutines.delay

internal class NeonRenewalPromptDelayGrab(
    private val grab: () -> Unit,
) {
    suspend operator fun invoke() {
        delay(150)
        grab()
    }
}
