/*
 * Renders catalog artwork in Compose: Coil-loaded posters and logos, a brand-gradient tile of neon
 * triangles and initials shown whenever an image is missing, still loading or broken, and a
 * spinner badge for loading states. NArt picks either a primary or a fallback painter. It compares
 * the loaded image's aspect ratio with the box to decide between cropping and fitting over a
 * dimmed copy. Until the image succeeds it layers NArtPlaceholder or a caller slot on top. NLogo
 * and NArtPlaceholder both take their text from artInitials, and brandBrush derives the
 * placeholder background from the title's hash.
 */
package com.mivizo.feature.catalog

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import kotlin.math.abs

/**
 * Matches runs of characters that are neither letters nor digits in any script, so titles split
 * into words across languages.
 */
private val NOT_WORD = Regex("[^\\p{L}\\p{N}]+")

/** Brand gradient colours for placeholder tiles. */
private val BRAND_A = Color(0xFF12323A)
private val BRAND_B = Color(0xFF1F1F2B)
private val BRAND_C = Color(0xFF351A32)

/**
 * The gradient always uses the same three colours, and only the direction depends on the key, so a
 * given title always gets the same tile.
 */
internal fun brandBrush(key: String): Brush {
    // The low bit is also well defined for negative hash codes: -3 has its low bit set and flips,
    // while 4 does not. Flipped runs from the top-right to the bottom-left corner, unflipped from
    // the top-left to the bottom-right; Compose resolves the infinite offsets to the drawing size.
    val flip = (key.hashCode() and 1) == 1
    return Brush.linearGradient(
        colors = listOf(BRAND_A, BRAND_B, BRAND_C),
        start = if (flip) Offset(Float.POSITIVE_INFINITY, 0f) else Offset.Zero,
        end = if (flip) Offset(0f, Float.POSITIVE_INFINITY) else Offset.Infinite,
        tileMode = TileMode.Clamp,
    )
}

internal fun artInitials(title: String?): String {
    // Keeps only the text after the last '|'. When that is blank, as for "Movie|", the whole title
    // is used instead, and a null title becomes empty.
    val clean = (title ?: "").substringAfterLast('|').ifBlank { title ?: "" }
    val words = HomeRows.displayTitle(clean).split(NOT_WORD).filter { it.isNotEmpty() }
    return when {
        // "S" is returned when no word survives the split. One word gives up to its first two
        // characters, so "x" gives "X". Otherwise the first letters of the first two words are
        // used, so ["star", "wars", "ix"] gives "SW".
        words.isEmpty() -> "S"
        words.size == 1 -> words[0].take(2)
        else -> words[0].take(1) + words[1].take(1)
    }.uppercase()
}

/** Neon-triangles/initials brand tile shown when a poster is missing or broken. */
@Composable
fun NArtPlaceholder(
    title: String?,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
) {
    // The two spacer weights and the triangle weight (0.22, 0.5, 0.28) share the height left after
    // the Text is measured. This places the initials just below the triangles and slightly above
    // centre.
    Column(
        modifier.background(brandBrush(title ?: "")).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.weight(0.22f))
        NeonTriangles(
            Modifier.weight(0.5f).fillMaxWidth(), alpha = 0.55f, strokeWidth = 2f,
            side = remember { { width: Float, height: Float -> minOf(width, height) } },
        )
        // Initials are recomputed only when the title changes.
        Text(
            remember(title) { artInitials(title) }, color = NMuted.copy(alpha = 0.8f), fontSize = fontSize,
            fontWeight = FontWeight.Medium, lineHeight = fontSize * 1.2f, maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.weight(0.28f))
    }
}

/** Two overlapping outlined triangles; [side] may pick a square side from the canvas width and height. */
@Composable
fun NeonTriangles(
    modifier: Modifier,
    alpha: Float,
    strokeWidth: Float = 2.5f,
    side: ((Float, Float) -> Float)? = null,
) {
    Canvas(modifier) {
        // Without a side function, the shapes stretch to the full canvas. With one, they are drawn
        // in a centred square: a 200x100 canvas with minOf gives side 100, left 50 and top 0.
        val square = side?.invoke(size.width, size.height)
        val w = square ?: size.width
        val h = square ?: size.height
        val left = (size.width - w) / 2f
        val top = (size.height - h) / 2f
        // strokeWidth is interpreted as dp and converted to pixels for the current density.
        val stroke = strokeWidth.dp.toPx()
        // Path points are fractions of the square. The first triangle points down, with its base
        // at 22% of the height and its apex at 88%; the second is tilted toward the right edge.
        val first = Path().apply {
            moveTo(0.14f * w + left, 0.22f * h + top)
            lineTo(0.86f * w + left, 0.22f * h + top)
            lineTo(0.5f * w + left, 0.88f * h + top)
            close()
        }
        val second = Path().apply {
            moveTo(0.3f * w + left, 0.1f * h + top)
            lineTo(0.94f * w + left, 0.48f * h + top)
            lineTo(0.38f * w + left, 0.8f * h + top)
            close()
        }
        drawPath(first, NCyan.copy(alpha = alpha), style = Stroke(stroke))
        drawPath(second, NMagenta.copy(alpha = alpha), style = Stroke(stroke))
    }
}

// Provider logo: loads lazily and keeps an initials fallback underneath while loading or on failure.
@Composable
fun NLogo(url: String?, title: String, modifier: Modifier = Modifier, fontSize: TextUnit = 13.sp) {
    Box(modifier, contentAlignment = Alignment.Center) {
        // A painter is created only for a non-blank url. With no url, only the initials are shown.
        val painter = if (!url.isNullOrBlank()) rememberAsyncImagePainter(url) else null
        // Coil's painter state is observable, so reading it here recomposes the box when loading
        // succeeds and removes the initials.
        val loaded = painter?.state is AsyncImagePainter.State.Success
        if (!loaded) {
            Text(
                artInitials(title), color = NText.copy(alpha = 0.88f), fontSize = fontSize,
                fontWeight = FontWeight.Medium, lineHeight = fontSize * 1.1f, maxLines = 1,
            )
        }
        if (painter != null) {
            Image(
                painter,
                null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

// Loading indicator with a spinner and text; the compact variant suits smaller areas.
@Composable
fun NLoading(text: String, modifier: Modifier = Modifier, compact: Boolean = false) {
    // Compact mode shrinks the padding, the spacing and the spinner size (26dp instead of 44dp).
    // It also switches to the caption style in NText colour.
    Column(
        modifier
            .background(Color(0x99000000), RoundedCornerShape(12.dp))
            .padding(horizontal = if (compact) 12.dp else 18.dp, vertical = if (compact) 8.dp else 12.dp),
        verticalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NeonSpinner(size = if (compact) 26.dp else 44.dp)
        Text(text, maxLines = 1, style = if (compact) NType.caption.copy(color = NText) else NType.body)
    }
}

@Composable
private fun NeonSpinner(modifier: Modifier = Modifier, size: Dp) {
    val transition = rememberInfiniteTransition(label = "spinner")
    // turn runs linearly from 0 to 1 every 1500 ms and repeats indefinitely.
    val turn by transition.animateFloat(
        0f,
        1f,
        infiniteRepeatable(tween(1500, easing = LinearEasing)),
        label = "spinner-turn",
    )
    Box(
        modifier
            .size(size)
            .drawWithCache {
                // The stroke is built once per cache. turn is read only inside onDrawBehind, so
                // each animation frame redraws without rebuilding the cache or recomposing.
                val stroke = Stroke(3.dp.toPx(), cap = StrokeCap.Round)
                onDrawBehind {
                    // Insetting by half the stroke width keeps the round-capped arcs inside the
                    // box bounds.
                    val pad = stroke.width / 2f
                    val arcSize = Size(this.size.width - 2 * pad, this.size.height - 2 * pad)
                    for (i in 0..2) {
                        // Three 62-degree arcs are spaced 120 degrees apart. At turn 0.5 they
                        // start at 180, 300 and 60 degrees (420 mod 360).
                        val offset = (turn * 360f + i * 120f) % 360f
                        drawArc(
                            NCyan,
                            offset,
                            62f,
                            useCenter = false,
                            topLeft = Offset(pad, pad),
                            size = arcSize,
                            style = stroke,
                        )
                    }
                }
            },
    )
}

/** Artwork box: Coil image with crop, dark scrim and a placeholder fallback. */
@Composable
fun NArt(
    url: String?,
    aspectRatio: Float,
    modifier: Modifier = Modifier,
    tolerance: Float = 0.2f,
    fallbackUrl: String? = null,
    title: String? = null,
    onError: (() -> Unit)? = null,
    fallback: @Composable BoxScope.() -> Unit = {},
) {
    Box(
        modifier
            .background(NElevated, RectangleShape)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The primary painter is always remembered, even for a null url, so the order of
        // remembered calls stays stable when the fallback painter appears.
        val primaryPainter = rememberAsyncImagePainter(url)
        // The primary counts as broken when its url is blank or when Coil reports an Error state
        // for it.
        val primaryBroken = url.isNullOrBlank() || primaryPainter.state is AsyncImagePainter.State.Error
        // The fallback is used only when the primary is broken and fallbackUrl is non-blank and
        // different from url. Otherwise the primary painter is kept.
        val painter = if (
            primaryBroken &&
            !fallbackUrl.isNullOrBlank() &&
            fallbackUrl != url
        ) {
            rememberAsyncImagePainter(fallbackUrl)
        } else {
            primaryPainter
        }
        val loaded = painter.state is AsyncImagePainter.State.Success
        // Broken means either that no fallback was chosen or that the fallback failed too. While
        // the fallback is still loading, broken stays false.
        val broken = primaryBroken && (painter === primaryPainter || painter.state is AsyncImagePainter.State.Error)
        // Keyed on broken, onError runs whenever broken becomes true, including on the first
        // composition.
        LaunchedEffect(broken) { if (broken) onError?.invoke() }

        val intrinsic = painter.intrinsicSize
        val sourceRatio = if (
            intrinsic != Size.Unspecified &&
            intrinsic.width > 0f &&
            intrinsic.height > 0f
        ) {
            intrinsic.width / intrinsic.height
        } else {
            null
        }
        // An unknown or non-positive ratio, or a NaN one, counts as close enough and leads to
        // cropping. For a 2:3 poster (about 0.667) with tolerance 0.2, the allowed difference is
        // about 0.133. A 16:9 image (1.778) misses by 1.11 and is fitted, while a 0.7 image misses
        // by 0.033 and is cropped.
        val wideEnough = if (sourceRatio == null || sourceRatio <= 0f || sourceRatio.isNaN() || aspectRatio <= 0f) {
            true
        } else {
            abs(sourceRatio - aspectRatio) <= aspectRatio * tolerance
        }

        // When the image ratio is too far off, a faint zoomed, darkened copy fills the box
        // behind the fitted image.
        if (loaded && !wideEnough) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(scaleX = 1.08f, scaleY = 1.08f),
                contentScale = ContentScale.Crop,
                alpha = 0.3f,
            )
            Box(Modifier.fillMaxSize().background(NInk.copy(alpha = 0.45f), ))
        }
        // The main image is always composed, even before loading finishes. It crops when the
        // ratios are close or unknown and fits otherwise.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = if (wideEnough) ContentScale.Crop else ContentScale.Fit,
        )
        // The placeholder sits above the image until loading succeeds. A non-null title selects
        // the brand tile; otherwise the caller's fallback slot runs inside this BoxScope.
        if (!loaded) {
            if (title != null) NArtPlaceholder(title, Modifier.fillMaxSize()) else fallback()
        }
    }
}
