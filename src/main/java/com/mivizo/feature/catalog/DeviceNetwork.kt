package com.mivizo.feature.catalog

import androidx.compose.runtime.compositionLocalOf

/** Indica a la UI si el dispositivo está sin red. */
val LocalOffline = compositionLocalOf { { false } }
