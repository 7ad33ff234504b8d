package com.mivizo.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.feature.catalog.IntroVideo
import com.mivizo.feature.catalog.online
import kotlinx.coroutines.delay

/**
 * The intro at the start: the brand, over which the intro video plays the first time ([short] false); it stays while
 * the catalog is [waiting] to load. A tap, or a key pressed and released, skips it.
 */
@Composable
fun SunsetIntro(short: Boolean, waiting: Boolean, onDone: () -> Unit) {
    var videoDone by remember { mutableStateOf(short) }
    val skip = remember { IntroSkip() }
    val focus = remember { FocusRequester() }
    val context = LocalView.current.context
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focus)
            .onKeyEvent { event ->
                // Only a key that went down here skips on its release (not the release of the key that opened the app).
                val code = event.key.keyCode
                when (event.type) {
                    KeyEventType.KeyDown -> skip.down.add(code)
                    KeyEventType.KeyUp -> if (skip.down.remove(code)) onDone()
                }
                true
            }
            .focusable()
            .clickable(onClick = onDone),
    ) {
        Image(
            painterResource(R.drawable.sunset_brand),
            contentDescription = stringResource(R.string.app_name),
            modifier = Modifier.align(Alignment.Center).size(160.dp),
        )
        if (!videoDone) {
            com.mivizo.feature.catalog.IntroVideo(
                onFinish = { videoDone = true },
                // Sin conexión se salta directo a la pantalla de respaldo.
                localSrc = if (online(context)) "https://media.example/sunset/intro.mp4" else null,
            )
        }
    }
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    // The brand shows a moment after the video (or alone), and until the catalog is there.
    LaunchedEffect(videoDone, waiting) {
        if (videoDone && !waiting) {
            delay(1200)
            onDone()
        }
    }
}
