package com.mivizo.app

import androidx.compose.runtime.State

// Al cerrar el player se descarta el reporte de error de reproducción.
internal fun clearPlayerReportIfHidden(
    activity: MainActivity,
    showPlayer: State<Boolean>,
) {
    // Stops a stale error from showing when the player reopens.
    if (!showPlayer.value) activity.playerReport = null
}
