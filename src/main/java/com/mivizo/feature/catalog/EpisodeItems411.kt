/*
 * A click action that asks actions.onPlay to play the episode's catalog item. It starts at the
 * saved position when the progress is resumable and at 0 otherwise.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.Episode
import com.mivizo.core.Progress
import com.mivizo.core.WatchProgress
import kotlin.Unit

class EpisodeItems411(
    private val actions: SunsetActions,
    private val episode: Episode,
    private val progress: WatchProgress?,
) : Function0<Unit> {

    override fun invoke() {
        val actions = this.actions
        var progress = this.progress
        val catalogItem = this.episode.item

        // Only resumable progress is used as the start position
        if (progress != null && !Progress.isResumable(progress)) {
            progress = null
        }

        // A missing progress and a non-resumable one at 90000 ms both give 0.
        val positionMs = if (progress != null) {
            progress.positionMs
        } else {
            0L
        }

        actions.onPlay.invoke(catalogItem, positionMs)
    }
}
