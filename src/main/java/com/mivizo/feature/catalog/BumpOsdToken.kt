package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState

// Bump the OSD token in the multi-player so the timed badge flash re-runs.
fun bumpOsdToken(multi: Boolean, osdToken: MutableIntState) {
    // Only the multi-player changes the token; otherwise this does nothing.
    if (multi) osdToken.intValue++
}
