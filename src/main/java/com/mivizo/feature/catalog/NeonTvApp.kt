package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.player.PlaybackCoordinator

/**
 * The TV root: splash, login or the shell, with the player, the PIN and the reminder banner on
 * top (body in [NeonTvAppContent]). [onExit] leaves the app from the shell's exit confirm and
 * [onClosePlayer] closes the player.
 */
@Composable
fun NeonTvApp(
    state: SunsetUiState,
    actions: SunsetActions,
    coordinator: PlaybackCoordinator,
    playing: Boolean,
    onExit: () -> Unit,
    onClosePlayer: () -> Unit,
    hasTrailer: Boolean,
) {
    // Once the player, a trailer and the PIN are gone, the focused screen asks for the focus again.
    val refocus = remember { mutableIntStateOf(0) }
    LaunchedEffect(playing, hasTrailer, state.pinMode) { neonTvAppRefocus(playing, hasTrailer, state, refocus) }
    CompositionLocalProvider(LocalRefocus provides refocus.intValue) {
        NeonTvAppContent(state, actions, onExit, coordinator, playing, onClosePlayer)
    }
}

/** A full-screen wait: the brand, a spinner, [title] and [subtitle]. */
@Composable
fun NeonSplash(title: String, subtitle: String) {
    Box(Modifier.fillMaxSize().background(NInk), contentAlignment = Alignment.Center) {
        Column(
            Modifier.widthIn(max = 640.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(R.drawable.sunset_brand), null, Modifier.size(120.dp))
            CircularProgressIndicator(Modifier.size(36.dp), color = NCyan, strokeWidth = 3.dp)
            Text(title, style = NType.title, textAlign = TextAlign.Center)
            Text(subtitle, style = NType.caption, textAlign = TextAlign.Center)
        }
    }
}

/** The banner of an event reminder that is due; OK on it marks it seen. */
@Composable
fun NReminderBanner(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    LaunchedEffect(text) { reminderBannerSeen(onClick) }
    NFocus(onClick, modifier, RoundedCornerShape(14.dp), scale = 1.02f) { focused ->
        Row(
            Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(if (focused) NElevated else NPanel)
                .padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Rounded.Alarm, null, Modifier.size(22.dp), tint = NSoon)
            Text(text, style = NType.label, maxLines = 2)
        }
    }
}
