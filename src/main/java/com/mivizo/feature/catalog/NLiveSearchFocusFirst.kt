package com.mivizo.feature.catalog

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/** Focus the first result: on each of up to 12 frames, waits for the frame and
 *  requests focus, stopping once a request succeeds. A request that throws is
 *  ignored and retried on the next frame. */
suspend fun NLiveSearchFocusFirst(firstKey: FocusRequester) {
    var done = false
    repeat(12) {
        if (done) return
        // Waiting for a frame first lets the list compose the target before focus is requested.
        withFrameNanos { }
        done = runCatching { firstKey.requestFocus() }.isSuccess
    }
}
