/*
 * In multi-panel mode, moves audio to the focused panel if it is not already audible.
 */
package com.mivizo.feature.catalog

import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackPanel

internal fun neonPlayerSelectAudio(
    multi: Boolean,
    focusedPanel: PlaybackPanel?,
    coordinator: PlaybackCoordinator,
) {
    if (!multi) return
    val f = focusedPanel ?: return
    if (!f.isAudible) coordinator.selectAudio(f.request.key)
}
