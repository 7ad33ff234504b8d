/*
 * Listens for taps with an empty handler, so tapping does nothing.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.phoneNoticePromptTap() {
    detectTapGestures(onTap = {})
}
