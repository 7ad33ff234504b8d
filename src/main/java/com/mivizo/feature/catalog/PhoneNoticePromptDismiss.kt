package com.mivizo.feature.catalog

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Dismisses the notice prompt on tap. */
suspend fun PointerInputScope.phoneNoticePromptDismiss(onDismiss: () -> Unit) {
    // Each completed tap calls onDismiss until the pointer scope is cancelled.
    detectTapGestures(onTap = { onDismiss() })
}
