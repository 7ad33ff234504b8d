package com.mivizo.feature.catalog

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/**
 * Pide el foco reintentando una vez por frame, hasta 12 veces, mientras el
 * nodo todavía no esté compuesto.
 */
internal suspend fun focusWithRetry(requester: FocusRequester) {
    repeat(12) {
        // Waits for the next frame before each attempt, including the first.
        withFrameNanos { }
        // A throwing request is swallowed and retried. After 12 failures the function returns
        // without focus.
        runCatching { requester.requestFocus() }.onSuccess { return }
    }
}
