/*
 * Starts playback of info.target through actions.onPlay: ids 0 and 2 resume at the saved position,
 * and any other id starts from zero.
 */
package com.mivizo.feature.catalog

internal class PlayResumeLambda(
    private val actions: SunsetActions,
    private val info: ResumeInfo,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0, 2 -> {}
            else -> {
                actions.onPlay(info.target, 0L)
                return
            }
        }
        val onPlay = actions.onPlay
        onPlay(info.target, info.progress.positionMs)
    }
}
