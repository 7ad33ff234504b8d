/*
 * Plays a local intro video once, full screen, then hands control back through onFinish. With no
 * source, it calls onFinish right away. Otherwise it builds an ExoPlayer for the source and shows
 * it in a PlayerView. A listener calls onFinish when playback ends or fails, and the player is
 * released when it leaves the composition.
 */
package com.mivizo.feature.catalog

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Plays the intro video once from [localSrc] and calls [onFinish] when it ends or cannot play. Without a source
 * (no connection) it finishes at once, so the screen behind it shows.
 */
@Composable
fun IntroVideo(onFinish: () -> Unit, localSrc: String?) {
    // The listener is created once per player, so it reads onFinish through this to always call
    // the latest callback.
    val finish by rememberUpdatedState(onFinish)
    if (localSrc == null) {
        // Calls finish from an effect after composition rather than during it.
        LaunchedEffect(Unit) { finish() }
        return
    }
    val context = LocalView.current.context
    // A new source builds a new player; the DisposableEffect keyed on the player then releases the
    // old one.
    val player = remember(localSrc) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.parse(localSrc)))
            playWhenReady = true
            prepare()
        }
    }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) finish()
            }

            override fun onPlayerError(error: PlaybackException) = finish()
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            // The listener is removed before the player is released; a released player cannot be
            // used again.
            player.release()
        }
    }
    AndroidView(
        factory = { PlayerView(it).apply { useController = false; this.player = player } },
        modifier = Modifier.fillMaxSize().background(Color.Black),
    )
}


