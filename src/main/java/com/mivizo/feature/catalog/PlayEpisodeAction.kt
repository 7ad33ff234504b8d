package com.mivizo.feature.catalog

import com.mivizo.core.Episode

/**
 * Callback that calls [SunsetActions.onPlay] for a single episode, starting at [start].
 */
internal class PlayEpisodeAction(
    private val actions: SunsetActions,
    private val episode: Episode,
    private val start: Long,
) : () -> Unit {
    override fun invoke() {
        // Plays the episode's own item rather than the series, starting at the given position.
        actions.onPlay(episode.item, start)
    }
}
