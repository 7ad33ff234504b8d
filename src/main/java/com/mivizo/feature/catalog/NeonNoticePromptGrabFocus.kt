/*
 * Tries to focus the given requester from a coroutine and keeps retrying across frames until one
 * request succeeds.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.ui.focus.FocusRequester
import kotlin.coroutines.coroutineContext

internal class NeonNoticePromptGrabFocus(
    private val requester: FocusRequester,
) {
    @OptIn(androidx.compose.runtime.ExperimentalComposeApi::class)
    suspend operator fun invoke() {
        repeat(12) {
            // Each attempt first waits for the next frame; after twelve failures it returns
            // without focus and rethrows nothing.
            coroutineContext.monotonicFrameClock.withFrameNanos { }
            try {
                requester.requestFocus()
                return
            } catch (_: Throwable) {
                // fall through to next attempt
            }
        }
    }
}
