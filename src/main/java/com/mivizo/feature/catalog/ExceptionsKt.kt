/*
 * Builds catalog UI pieces and reads watch state for them: an EPG progress block for a live entry,
 * a title area that fades between a loaded logo image and fallback text content, a clock that
 * refreshes on a fixed interval, and SunsetUiState extensions that work out continue-watching
 * cards, resume targets and watched fractions. The composables depend only on their parameters and
 * their own remembered state. The extensions read the state's progress list, episodeSeries and
 * seriesProgress maps, and selectedDetails, and change none of them. Times are in epoch seconds
 * throughout, so rememberNowSeconds yields the same unit that NEpgProgress takes as nowSeconds.
 */
package com.mivizo.feature.catalog

import android.graphics.drawable.BitmapDrawable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.EpgEntry
import com.mivizo.core.Progress
import com.mivizo.core.WatchProgress
import kotlin.math.max
import kotlinx.coroutines.delay

@Composable
fun NEpgProgress(entry: EpgEntry?, nowSeconds: Long, modifier: Modifier, compact: Boolean = false) {
    // With no entry, a single ellipsized caption replaces the whole column, and the early return
    // skips building the progress layout.
    if (entry == null) {
        Text(
            stringResource(R.string.epg_unavailable),
            modifier = modifier,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = NType.caption,
        )
        return
    }
    // A null fraction still draws the bar, but empty, so the layout keeps the same height.
    val fraction = Progress.epgFraction(entry, nowSeconds) ?: 0f
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = entry.title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (compact) NType.caption.copy(color = NType.body.color) else NType.body,
        )
        Spacer(Modifier.height(if (compact) 4.dp else 8.dp))
        NProgressBar(fraction, Modifier.fillMaxWidth(), 4.dp)
        if (!compact) {
            val start = entry.startSeconds
            val end = entry.endSeconds
            // Elapsed minutes need a known start and either no end or an end after the start. The
            // value is clamped to zero before the start and to the programme length after the end.
            // For example, with start 1000, end 4600 and now 5000, 4000 is capped at 3600, giving
            // 60 minutes; with now 500 the result is 0.
            val elapsed = if (start != null && (end == null || end > start)) {
                (nowSeconds - start).coerceAtLeast(0L).let { elapsedSeconds ->
                    end?.let { endSeconds -> elapsedSeconds.coerceAtMost(endSeconds - start) } ?: elapsedSeconds
                } / 60L
            } else null
            val remaining = Progress.epgRemainingMinutes(entry, nowSeconds)
            // Only known bounds are joined, so with neither bound the string is empty and the
            // check below drops the time text.
            val times = listOfNotNull(start?.hhmm(), end?.hhmm()).joinToString(" – ")
            // Null parts are dropped, so the separator appears only when both elapsed and
            // remaining are known.
            val timing = listOfNotNull(
                elapsed?.let { stringResource(R.string.epg_elapsed, it.toInt()) },
                remaining?.let { stringResource(R.string.epg_remaining, it) },
            ).joinToString(" / ")
            Spacer(Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The weight lets the timing text shrink and ellipsize, leaving the fixed time
                // range its full width.
                Text(
                    timing,
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = NType.caption,
                )
                if (times.isNotEmpty()) {
                    Text(times, modifier = Modifier.padding(start = 12.dp), maxLines = 1, style = NType.caption)
                }
            }
        }
    }
}

@Composable
fun PreloadTitleLogos(urls: List<String>) {
    val context = LocalContext.current
    // The effect restarts whenever the list changes by equality and is cancelled when this leaves
    // composition.
    LaunchedEffect(urls) {
        preloadLogos(urls, context)
    }
}

@Composable
fun TitleLogoOrText(
    itemKey: String,
    logos: Map<String, String>,
    height: Dp,
    width: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val url = logos[itemKey]
    // A key present with a null value means the lookup finished without a logo. An absent key
    // means it is still pending, so the text is not shown yet for that reason.
    val finished = logos.containsKey(itemKey)
    val context = LocalContext.current
    val painter = url?.let { value ->
        val request = remember(value) {
            // Hardware bitmaps cannot be read with getPixel, so software bitmaps are required for
            // the brightness sampling below.
            ImageRequest.Builder(context)
                .data(value)
                .allowHardware(false)
                .build()
        }
        rememberAsyncImagePainter(model = request)
    }
    val painterState = painter?.state
    val success = painterState is AsyncImagePainter.State.Success
    val stalled = remember(itemKey) { mutableStateOf(false) }
    // Because it is keyed on itemKey, both the flag and this 8-second timer reset when the item
    // changes.
    LaunchedEffect(itemKey) {
        delay(8_000)
        stalled.value = true
    }
    // While a load is in progress and under 8 seconds old, neither the logo nor the text is
    // visible. The text appears on a stall, on a finished lookup with no URL, or on a load error,
    // and never once the logo has loaded.
    val showText = !success && (stalled.value || (finished && url == null) || painterState is AsyncImagePainter.State.Error)
    // A dark logo (low average brightness of its opaque pixels) gets tinted white.
    val monochrome = remember(painterState) {
        val drawable = (painterState as? AsyncImagePainter.State.Success)?.result?.drawable as? BitmapDrawable
        val bitmap = drawable?.bitmap
        // Anything that is not a usable BitmapDrawable counts as not monochrome, so no tint is
        // applied.
        if (bitmap == null || bitmap.isRecycled || bitmap.width < 2 || bitmap.height < 2) {
            false
        } else {
            // A 48 by 24 grid of points is spread evenly across the whole bitmap, corners
            // included. For example, on a bitmap 200 pixels wide, x = 47 maps to 47 * 199 / 47 =
            // 199.
            val width = 48
            val height = 24
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    pixels[y * width + x] = bitmap.getPixel(
                        x * (bitmap.width - 1) / (width - 1),
                        y * (bitmap.height - 1) / (height - 1),
                    )
                }
            }
            var samples = 0
            var brightness = 0f
            pixels.forEach { pixel ->
                val alpha = pixel ushr 24
                if (alpha >= 128) {
                    val red = pixel shr 16 and 255
                    val green = pixel shr 8 and 255
                    val blue = pixel and 255
                    // Brightness is the largest channel, so a pure blue pixel (0, 0, 255) counts
                    // as 1.0 and is not treated as dark.
                    brightness += max(red, max(green, blue)) / 255f
                    samples++
                }
            }
            // At least 8 of the 1152 samples must be mostly opaque, so near-transparent images are
            // never tinted.
            samples >= 8 && brightness / samples < 0.32f
        }
    }
    val logoAlpha = animateFloatAsState(
        targetValue = if (success) 1f else 0f,
        animationSpec = tween(220),
        label = "title-logo",
    )
    val textAlpha = animateFloatAsState(
        targetValue = if (showText) 1f else 0f,
        animationSpec = tween(160),
        label = "title-text",
    )

    // The text layer is drawn first, so the logo sits above it while both fade.
    Box(modifier.height(height), contentAlignment = Alignment.BottomStart) {
        Box(
            modifier = Modifier.graphicsLayer {
                alpha = textAlpha.value
                translationY = (1f - textAlpha.value) * 8.dp.toPx()
            },
            contentAlignment = Alignment.TopStart,
        ) { content() }
        // With no URL there is no painter, so only the text layer exists.
        painter?.let {
            Image(
                painter = it,
                contentDescription = null,
                modifier = Modifier
                    .width(width)
                    .fillMaxHeight()
                    .graphicsLayer {
                        alpha = logoAlpha.value
                        translationY = (1f - logoAlpha.value) * 9.dp.toPx()
                    },
                alignment = Alignment.BottomStart,
                contentScale = ContentScale.Fit,
                colorFilter = if (monochrome) ColorFilter.tint(Color.White) else null,
            )
        }
    }
}

/**
 * An episode is shown as its series card only when both the episodeSeries map and the series
 * progress have an entry; otherwise the item itself is returned.
 */
fun SunsetUiState.continueCardOf(item: CatalogItem): CatalogItem =
    if (item.kind != ContentKind.EPISODE) {
        item
    } else {
        val seriesKey = episodeSeries[item.key] ?: return item
        seriesProgress[seriesKey]?.series ?: item
    }

internal fun progressOf(state: SunsetUiState, itemKey: String): WatchProgress? =
    state.progress.firstOrNull { it.key == itemKey }

@Composable
fun rememberNowSeconds(): Long {
    val now = remember { mutableLongStateOf(System.currentTimeMillis() / 1000) }
    // The constant key means the ticker starts once and keeps running for as long as this stays
    // composed.
    LaunchedEffect(30_000L) { tickNowSeconds(30_000L, now) }
    return now.longValue
}

fun SunsetUiState.resumeOf(item: CatalogItem): ResumeInfo? = when (item.kind) {
    // Movies and episodes resume only when their own progress passes Progress.isResumable.
    ContentKind.MOVIE, ContentKind.EPISODE -> progressOf(this, item.key)?.takeIf(Progress::isResumable)?.let {
        val episode = if (item.kind == ContentKind.EPISODE) {
            // The open details' episode list is checked first. Failing that, the series' tracked
            // episode is used only if it is this same episode.
            selectedDetails?.episodes?.firstOrNull { episode -> episode.item.key == item.key }
                ?: episodeSeries[item.key]?.let(seriesProgress::get)?.episode?.takeIf { episode ->
                    episode.item.key == item.key
                }
        } else null
        ResumeInfo(item, it, episode)
    }
    // A series resumes at the item of the episode that its progress record tracks.
    ContentKind.SERIES -> seriesProgress[item.key]?.takeIf { Progress.isResumable(it.progress) }?.let {
        ResumeInfo(it.episode.item, it.progress, it.episode)
    }
    ContentKind.LIVE -> null
}

fun SunsetUiState.watchedFractionOf(item: CatalogItem): Float? = when (item.kind) {
    // A zero position yields null rather than 0, so untouched items show no fraction; finished
    // items report exactly 1.
    ContentKind.MOVIE, ContentKind.EPISODE -> progressOf(this, item.key)?.takeIf { it.positionMs > 0 }?.let {
        if (Progress.isFinished(it)) 1f else Progress.fraction(it)
    }
    // Series skip the zero-position check and the finished case, and use the fraction as it is
    // computed.
    ContentKind.SERIES -> seriesProgress[item.key]?.let { Progress.fraction(it.progress) }
    ContentKind.LIVE -> null
}
