/*
 * Builds a full-size PlayerView from a Context and wires it to panel's player. The view is one of
 * two inflated layouts or a view built in code. Only the code-built view gets the on-screen
 * controller, the button setup, the controller visibility callback and liveControls. Buffering,
 * error messages, keep-screen-on and the content description apply to every view.
 */
package com.mivizo.player

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import com.mivizo.app.noche.R
import com.mivizo.core.ContentKind

// Factory that builds and configures the PlayerView showing [panel]'s player.
class SunsetPlayerKtExternalSyntheticLambda9(
    val useTexture: Boolean,
    val useDefaultView: Boolean,
    val controlsEnabled: Boolean,
    val panel: PlaybackPanel,
    val buffering: Boolean,
    val suppressBuffering: Boolean,
    val showErrors: Boolean,
    val description: String,
    val onVisibilityChanged: Function1<Any?, Any?>?,
) : Function1<Context, Any> {

    override fun invoke(context: Context): Any {
        // useTexture takes priority over useDefaultView; when both are false, the plain layout is
        // inflated.
        val view: PlayerView = when {
            useTexture -> LayoutInflater.from(context).inflate(R.layout.sunset_texture_player, null) as PlayerView
            useDefaultView -> PlayerView(context, null)
            else -> LayoutInflater.from(context).inflate(R.layout.sunset_plain_player, null) as PlayerView
        }
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // True only when the view was built in code rather than inflated.
        val textureView = !useTexture && useDefaultView
        view.useController = textureView && controlsEnabled
        if (textureView) {
            view.controllerAutoShow = true
            view.controllerHideOnTouch = true
            view.setShowNextButton(false)
            view.setShowPreviousButton(false)
            // Live content gets no rewind or fast-forward buttons.
            view.setShowRewindButton(panel.request.kind != ContentKind.LIVE)
            view.setShowFastForwardButton(panel.request.kind != ContentKind.LIVE)
            view.setShowSubtitleButton(true)
        }
        // The spinner shows only while buffering is requested and not suppressed; otherwise it
        // never appears.
        view.setShowBuffering(
            if (buffering && !suppressBuffering) PlayerView.SHOW_BUFFERING_WHEN_PLAYING
            else PlayerView.SHOW_BUFFERING_NEVER
        )
        if (showErrors) {
            view.setErrorMessageProvider(PlayerErrorMessageProvider(context))
        }
        view.keepScreenOn = true
        // Focusable only in the same case that enables the controller.
        view.isFocusable = controlsEnabled && textureView
        view.contentDescription = description
        onVisibilityChanged?.let { cb ->
            if (textureView) {
                view.setControllerVisibilityListener(
                    PlayerView.ControllerVisibilityListener { visibility -> cb(visibility) }
                )
            }
        }
        if (textureView) {
            liveControls(view, panel.request.kind == ContentKind.LIVE)
        }
        // The player is attached after all other configuration, and the configured view is
        // returned for the caller to host.
        view.player = panel.player
        return view
    }
}
