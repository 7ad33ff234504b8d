/*
 * Acts on the coordinator with the panel's request key: classId 0 selects audio, and any other
 * value retries.
 */
package com.mivizo.player

class PlaybackPanelActions(
    private val coordinator: PlaybackCoordinator,
    private val panel: PlaybackPanel,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        if (classId == 0)
            coordinator.selectAudio(panel.request.key)
        else
            coordinator.retry(panel.request.key)
    }
}
