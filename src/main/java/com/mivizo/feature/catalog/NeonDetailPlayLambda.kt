/*
 * Callback that plays the episode's item from position 0 through actions.onPlay; classId is never
 * read.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.Episode

class NeonDetailPlayLambda(
    private val classId: Int,
    private val actions: SunsetActions,
    private val episode: Episode,
) : () -> Unit {

    override fun invoke() {
        actions.onPlay(episode.item, 0L)
    }
}
