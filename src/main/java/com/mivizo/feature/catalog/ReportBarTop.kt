package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

// Reenvía a la barra superior cada cambio del valor leído.
private suspend fun reportBarTop(read: MutableState<Float?>, bar: TopBarState) {
    // snapshotFlow emits only changed values, null included, until the coroutine is cancelled.
    snapshotFlow { read.value }
        .collect { bar.topBarTop = it }
}
