package com.mivizo.app

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.mivizo.app.noche.R

/**
 * The trailer over everything: a page that plays the video [videoId] in the embedded player, full screen. Back (or
 * Escape) closes it, and for the first seconds a close button too.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SunsetTrailer(videoId: String, onClose: () -> Unit) {
    val close = remember { mutableStateOf<Any?>(onClose) }
    close.value = onClose
    val hint = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) { sunsetTrailerHintTimer(hint) }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        key(videoId) {
            AndroidView(
                factory = SunsetTrailerExternalSyntheticLambda0(close, trailerPage(videoId)) as (Context) -> View,
                modifier = Modifier.fillMaxSize(),
            )
        }
        if (hint.value) {
            Text(
                stringResource(R.string.close),
                color = Color.White.copy(alpha = 0.8f),
                modifier = Modifier.align(Alignment.TopEnd).clickable(onClick = onClose).padding(16.dp),
            )
        }
    }
}

/** The page the trailer WebView loads: the embedded player of the video, playing at once, filling the window. */
internal fun trailerPage(videoId: String): String = """<!doctype html><html><head><meta name="viewport" content="width=device-width,initial-scale=1">
<style>html,body{margin:0;height:100%;background:#000;overflow:hidden}iframe{border:0;width:100%;height:100%}</style></head>
<body><iframe src="https://www.youtube.com/embed/$videoId?autoplay=1&playsinline=1&rel=0" allow="autoplay; encrypted-media; fullscreen" allowfullscreen></iframe></body></html>"""
