/*
 * Bumps a shared counter on every track change so that readers of that state can react.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState
import androidx.media3.common.Player
import androidx.media3.common.Tracks

/**
 * 轨道变化时递增轨道版本号。
 */
internal class NeonPlayerTrackListener(
    private val trackVersion: MutableIntState
) : Player.Listener {
    override fun onTracksChanged(tracks: Tracks) {
        trackVersion.intValue += 1
    }
}
