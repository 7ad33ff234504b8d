/*
 * Syncs a PlayerView with a playback panel each time it is invoked. Where a getter is checked
 * first, the view is written only when its value differs. The view's controller, focus, resize
 * mode, buffering indicator and seek buttons follow the captured flags, while the video scaling
 * mode is set on the panel's player itself.
 */
package com.mivizo.player

import androidx.media3.common.C
import androidx.media3.ui.PlayerView

import com.mivizo.core.ContentKind

class PlayerViewUpdater(
    private val panel: PlaybackPanel,
    private val videoMode: Boolean,
    private val showFavoritesForItem: Boolean,
    private val isSelected: Boolean,
    private val tileDescription: String,
    private val liveTune: Boolean,
    private val show: Boolean,
    private val vodEdgeGlow: Boolean,
    private val favoritesEnabled: Boolean
) : Function1<Any?, Any> {
    override fun invoke(it: Any?): Any {
        val view = it as PlayerView
        if (view.getPlayer() !== panel.player) {
            view.player = panel.player
        }
        val shouldUseController = videoMode &&
            !showFavoritesForItem
        // Only the selected tile in video mode, with no favorites shown for the item, gets
        // controls, and focus follows, so the other tiles never take focus.
        val useController = isSelected && shouldUseController
        if (view.getUseController() != useController) {
            view.useController = useController
        }
        view.isFocusable = useController
        view.contentDescription = tileDescription
        val isLiveTune = liveTune &&
            !showFavoritesForItem
        // Favorites on the item cancel live tuning: with liveTune and showFavoritesForItem both
        // true and show false, the mode falls to 0 or 4 and scaling stays default.
        view.resizeMode = if (isLiveTune || show) 3 else if (vodEdgeGlow) 0 else 4
        val scaling = if (isLiveTune) C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING else C.VIDEO_SCALING_MODE_DEFAULT
        val exo = panel.player
        if (exo.videoScalingMode != scaling) {
            exo.videoScalingMode = scaling
        }
        view.setShowBuffering(if (favoritesEnabled && !liveTune) PlayerView.SHOW_BUFFERING_WHEN_PLAYING else PlayerView.SHOW_BUFFERING_NEVER)
        if (shouldUseController) {
            view.setShowRewindButton(!(panel.request.kind === ContentKind.LIVE))
            view.setShowFastForwardButton(!(panel.request.kind === ContentKind.LIVE))
            liveControls(
                view,
                panel.request.kind === ContentKind.LIVE
            )
        }
        return Unit
    }
}
