/*
 * Records a crash-report breadcrumb with the current section and whether the player is shown.
 */
package com.mivizo.app

import com.mivizo.feature.catalog.SunsetUiState

internal fun logPlayerState(state: SunsetUiState, showPlayer: Boolean) {
        CrashReporter.breadcrumb("secci\u00f3n=" + state.section + " reproductor=" + showPlayer)
    }
