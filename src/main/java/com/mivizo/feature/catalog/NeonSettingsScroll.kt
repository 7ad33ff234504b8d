package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

// прокрутка панели настроек к началу
internal suspend fun scrollToTop(pane: LazyListState) {
    // Jumps to item 0 without animation and suspends until the jump is applied.
    pane.scrollToItem(0)
}
