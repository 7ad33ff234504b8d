package com.mivizo.feature.catalog

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind

/**
 * The trailer web view of [host] in a frame of its own: shown here it always joins this frame
 * (TrailerHostHandler kind 5), and leaves it when the frame goes (kind 2).
 */
@Composable
fun TrailerPreviewSurface(host: TrailerPreviewHost, modifier: Modifier) {
    val attach = remember(host) { TrailerHostHandler(host, 5) }
    val detach = remember(host) { TrailerHostHandler(host, 2) }
    AndroidView({ FrameLayout(it) }, modifier, onRelease = { detach(it) }, update = { attach(it) })
}

/**
 * An unseen frame that makes the web view of [host] before any trailer is asked for, so the page
 * is loaded by then: it only makes one when none exists (kind 3) and lets it go with the frame
 * (kind 4).
 */
@Composable
fun TrailerPrewarmSlot(host: TrailerPreviewHost) {
    val attach = remember(host) { TrailerHostHandler(host, 3) }
    val detach = remember(host) { TrailerHostHandler(host, 4) }
    AndroidView({ FrameLayout(it) }, Modifier.size(1.dp).alpha(0f), onRelease = { detach(it) }, update = { attach(it) })
}

/**
 * Keeps [host] going while it is composed: the page is asked every 250 ms (runTrailerTicker), the
 * view is released when the host leaves (TrailerPreviewDisposable), and memory pressure is passed on.
 */
@Composable
fun TrailerPreviewDriver(host: TrailerPreviewHost) {
    LaunchedEffect(host) { runTrailerTicker(host) }
    LaunchedEffect(host, MemoryPressure.count) { reportMemoryPressure(host) }
    DisposableEffect(host) { TrailerHostHandler(host, 1).invoke(this) as DisposableEffectResult }
}

/**
 * The stage of the stage grid: the shown title's backdrop, its trailer over it once the clip
 * really moves, and its name, facts and synopsis (NStageCompact). The title's details (plot,
 * trailer) are those the poster loader published for the focused card (state.posterFocus); the
 * trailer is asked for only while [focusGate] is open and trailer previews are on.
 */
@Composable
fun NStagePreview(state: SunsetUiState, item: CatalogItem?, focusGate: Boolean, height: Dp) {
    val trailerHost = remember { TrailerPreviewHost() }
    TrailerPreviewDriver(trailerHost)
    SideEffect(PreviewSoundSync(trailerHost, state, 1))
    val loaded = state.posterFocus.item.collectAsState().value
    val shown = loaded?.takeIf { it.key == item?.key } ?: item
    val key = shown?.key
    val trailerIds = remember(shown?.trailerUrl) { listOfNotNull(TrailerIds.fromUrl(shown?.trailerUrl)) }
    val previews = focusGate && state.trailerPreviews && key != null
    LaunchedEffect(key, trailerIds, previews) {
        // No host comes from outside the grid: it stops its own when the previews close.
        if (previews) requestTrailer(trailerIds, trailerHost, key!!) else stopTrailersIfUnset(null, trailerHost)
    }
    // A title that leaves the stage takes its trailer with it.
    DisposableEffect(trailerHost, key) { onDispose { trailerHost.stop(key) } }
    Box(Modifier.fillMaxWidth().height(height)) {
        val live = shown?.kind == ContentKind.LIVE
        NHomeStageBackdrop(
            Triple(key, if (live) shown?.imageUrl else shown?.backdropUrl ?: shown?.imageUrl, live),
            null, null, shown, state,
        )
        if (previews && trailerHost.owner == key) {
            TrailerPreviewSurface(trailerHost, Modifier.fillMaxSize().alpha(if (trailerHost.playing) 1f else 0f))
        } else if (state.trailerPreviews) {
            TrailerPrewarmSlot(trailerHost)
        }
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(0f to NInk, 0.45f to NInk.copy(alpha = 0.75f), 1f to Color.Transparent),
            ),
        )
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.55f to Color.Transparent, 1f to NInk)))
        if (shown != null) {
            Box(Modifier.align(Alignment.BottomStart).padding(start = EDGE, bottom = 16.dp)) { NStageCompact(state, shown) }
        }
    }
}

/** The stage's text without buttons: the title logo or name, the facts and two lines of synopsis. */
@Composable
fun NStageCompact(state: SunsetUiState, item: CatalogItem) {
    Column(Modifier.widthIn(max = 520.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        NStageText(state, item, 56.dp, 280.dp)
    }
}

/** The stage's title logo (or name, the event's teams for a live item), facts and two lines of synopsis. */
@Composable
internal fun NStageText(state: SunsetUiState, item: CatalogItem, logoHeight: Dp, logoWidth: Dp) {
    val live = item.kind == ContentKind.LIVE
    TitleLogoOrText(item.key, state.titleLogos, logoHeight, logoWidth) {
        HomeTitleText(if (live) EventTeams.displayName(item.title) else item.title, fixedSize = true)
    }
    if (!live) NMeta(item, HomeRows.titleTags(item.title), state.spanishSynopsis)
    val plot = state.plotFor(item.key, null, null) ?: item.plot
    if (!plot.isNullOrBlank()) {
        Text(plot, style = NType.body.copy(color = NMuted), maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
