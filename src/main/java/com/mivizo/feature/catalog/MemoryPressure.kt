package com.mivizo.feature.catalog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

/**
 * Process-wide memory-pressure level and count, held as snapshot state.
 */
object MemoryPressure {
    // Both start at 0 under a never-equal policy, so rewriting the same level still notifies
    // readers.
    var level by mutableStateOf(0, neverEqualPolicy())
    var count by mutableStateOf(0, neverEqualPolicy())
}
