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
import androidx.sqlite.db.SupportSQLiteProgram
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.mivizo.app.Notice
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.EpgEntry
import com.mivizo.core.Progress
import com.mivizo.core.WatchProgress
import com.mivizo.feature.catalog.NProgressBar
import com.mivizo.feature.catalog.NType
import com.mivizo.feature.catalog.ResumeInfo
import com.mivizo.feature.catalog.SunsetUiState
import com.mivizo.feature.catalog.TrendRow
import com.mivizo.feature.catalog.TrendTitle
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import kotlin.enums.EnumEntriesList
import kotlin.collections.builders.ListBuilder
import kotlin.internal.PlatformImplementations.ReflectThrowable
import kotlin.internal.jdk7.JDK7PlatformImplementations.ReflectSdkVersion
import kotlin.math.max
import kotlinx.coroutines.delay
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.TlsVersion
import okhttp3.internal.toNonNegativeInt
import okio.FileSystem
import okio.Path
import okio.internal.HEX_DIGIT_CHARS

@Composable
fun NEpgProgress(entry: EpgEntry?, nowSeconds: Long, modifier: Modifier, compact: Boolean = false) {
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
    // An entry with no computable fraction draws an empty bar rather than no bar.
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
            // Elapsed time is clamped to 0..(end-start) and floored to minutes. With start=1000,
            // now=4000 and end=2800 it gives 1800 s, shown as 30. It is omitted when start is
            // unknown or end is not after start.
            val elapsed = if (start != null && (end == null || end > start)) {
                (nowSeconds - start).coerceAtLeast(0L).let { elapsedSeconds ->
                    end?.let { endSeconds -> elapsedSeconds.coerceAtMost(endSeconds - start) } ?: elapsedSeconds
                } / 60L
            } else null
            val remaining = Progress.epgRemainingMinutes(entry, nowSeconds)
            val times = listOfNotNull(start?.hhmm(), end?.hhmm()).joinToString(" – ")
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
    // Preloading reruns whenever the list of URLs changes.
    LaunchedEffect(urls) {
        context.loadTitleLogos(urls)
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
    val finished = logos.containsKey(itemKey)
    val context = LocalContext.current
    val painter = url?.let { value ->
        val request = remember(value) {
            ImageRequest.Builder(context)
                .data(value)
                .allowHardware(false)
                .build()
        }
        rememberAsyncImagePainter(model = request)
    }
    val painterState = painter?.state
    val success = painterState is AsyncImagePainter.State.Success
    // Keyed on itemKey, so the 8 s timeout restarts when the row shows another item.
    val stalled = remember(itemKey) { mutableStateOf(false) }
    LaunchedEffect(itemKey) {
        delay(8_000)
        stalled.value = true
    }
    // Text appears once the logo has failed, or has not loaded within 8 s; a successful load
    // always hides it.
    val showText = !success && (stalled.value || (finished && url == null) || painterState is AsyncImagePainter.State.Error)
    // A dark logo (low average brightness of its opaque pixels) gets tinted white.
    val monochrome = remember(painterState) {
        val drawable = (painterState as? AsyncImagePainter.State.Success)?.result?.drawable as? BitmapDrawable
        val bitmap = drawable?.bitmap
        // The grid scales sampled indices so the first and last samples land on the bitmap's
        // edges: x=47 maps to bitmap.width-1.
        if (bitmap == null || bitmap.isRecycled || bitmap.width < 2 || bitmap.height < 2) {
            false
        } else {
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
                    // Each opaque pixel counts by its brightest channel, so a saturated red logo
                    // reads as bright, not dark. Pixels with alpha below 128 are ignored, so
                    // transparent padding cannot make a logo look dark.
                    brightness += max(red, max(green, blue)) / 255f
                    samples++
                }
            }
            // At least 8 opaque samples are needed; a near-empty image is never tinted.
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

    Box(modifier.height(height), contentAlignment = Alignment.BottomStart) {
        Box(
            modifier = Modifier.graphicsLayer {
                alpha = textAlpha.value
                translationY = (1f - textAlpha.value) * 8.dp.toPx()
            },
            contentAlignment = Alignment.TopStart,
        ) { content() }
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

fun Throwable.addSuppressed(exception: Throwable) {
    // Throwable rejects suppressing itself, so that case is skipped.
    if (this !== exception) {
        val sdk = ReflectSdkVersion.sdkVersion
        // Below SDK 19 the member is reached by reflection; when it is absent, nothing is
        // recorded.
        if (sdk != null && sdk < 19) {
            ReflectThrowable.addSuppressed?.invoke(this, exception)
        } else {
            // The member function shadows this extension, so this does not recurse.
            this.addSuppressed(exception)
        }
    }
}

/**
 * No bounds checks: callers must keep both ranges inside their arrays, or indexing throws.
 */
internal fun arrayRangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) {
            return false
        }
    }
    return true
}

public fun SupportSQLiteProgram.bind(args: Array<out Any?>?) {
    if (args == null) return
    for (i in args.indices) {
        when (val arg = args[i]) {
            // SQLite parameters are 1-based. Booleans are stored as 1 or 0, and anything else
            // unlisted throws.
            null -> bindNull(i + 1)
            is ByteArray -> bindBlob(i + 1, arg)
            is Float -> bindDouble(i + 1, arg.toDouble())
            is Double -> bindDouble(i + 1, arg)
            is Long -> bindLong(i + 1, arg)
            is Int -> bindLong(i + 1, arg.toLong())
            is Short -> bindLong(i + 1, arg.toLong())
            is Byte -> bindLong(i + 1, arg.toLong())
            is String -> bindString(i + 1, arg)
            is Boolean -> bindLong(i + 1, if (arg) 1 else 0)
            else -> throw IllegalArgumentException(
                "Cannot bind $arg at index ${i + 1} Supported " +
                    "types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String",
            )
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <E> build(builder: ListBuilder<E>): ListBuilder<E> {
    // Throws if the builder was already built. An empty result returns the shared Empty instance
    // instead of this builder.
    builder.checkIsMutable()
    builder.isReadOnly = true
    return if (builder.length > 0) builder else ListBuilder.Empty as ListBuilder<E>
}

internal fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // `or` binds tighter than `<`, so this is negative when either value's sign bit is set.
    // Testing size - offset avoids the overflow that offset + byteCount could hit.
    if (offset or byteCount < 0 ||
        offset > size ||
        size - offset < byteCount
    ) {
        throw ArrayIndexOutOfBoundsException(
            "size=$size offset=$offset byteCount=$byteCount",
        )
    }
}

internal fun checkRadix(radix: Int) {
    require(radix in 2..36) {
        "radix $radix was not in valid range ${2..36}"
    }
}

fun SunsetUiState.continueCardOf(item: CatalogItem): CatalogItem =
    if (item.kind != ContentKind.EPISODE) {
        item
    } else {
        // Episodes show their series card once the series is known; otherwise the episode itself.
        val seriesKey = episodeSeries[item.key] ?: return item
        seriesProgress[seriesKey]?.series ?: item
    }

internal fun <E> createListBuilder(): ListBuilder<E> = ListBuilder(10)

internal fun deleteContents(
    system: FileSystem,
    path: Path,
) {
    // Deletion carries on past failures so as much as possible is removed. Only the first error is
    // rethrown at the end.
    var firstException: IOException? = null
    val children = try {
        system.list(path)
    } catch (_: FileNotFoundException) {
        // A path that does not exist counts as already empty.
        return
    }

    for (child in children) {
        try {
            if (system.metadata(child).isDirectory) {
                // A directory's contents go first, because the directory itself can only be
                // deleted once empty.
                deleteContents(system, child)
            }

            system.delete(child)
        } catch (e: IOException) {
            if (firstException == null) {
                firstException = e
            }
        }
    }

    if (firstException != null) {
        throw firstException
    }
}

internal fun <T : Enum<T>> enumEntries(entries: Array<T>): EnumEntriesList<T> = EnumEntriesList(entries)

internal fun equals(
    one: Char,
    other: Char,
    ignoreCase: Boolean,
): Boolean {
    if (one == other) return true
    if (!ignoreCase) return false
    val upperCase = one.uppercaseChar()
    val upperCase_ = other.uppercaseChar()
    // The lowercase comparison catches pairs whose uppercase forms differ but whose lowercase
    // forms match.
    return upperCase == upperCase_ || upperCase.lowercaseChar() == upperCase_.lowercaseChar()
}

internal fun forJavaName(javaName: String): TlsVersion {
    return when (javaName) {
        "TLSv1.3" -> TlsVersion.TLS_1_3
        "TLSv1.2" -> TlsVersion.TLS_1_2
        "TLSv1.1" -> TlsVersion.TLS_1_1
        "TLSv1" -> TlsVersion.TLS_1_0
        "SSLv3" -> TlsVersion.SSL_3_0
        else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
    }
}

fun getSignificand(value: Double): Long {
    require(isFinite(value)) { "not a normal value" }
    val exponent = Math.getExponent(value)
    val bits = value.toRawBits() and 0xfffffffffffffL
    // Subnormal values have no implicit leading bit.
    return if (exponent == -1023) bits shl 1 else bits or 0x10000000000000L
}

/**
 * getExponent returns 1024 for infinities and NaN, so only those fail.
 */
fun isFinite(value: Double): Boolean = Math.getExponent(value) <= 1023

/**
 * Character.isWhitespace excludes no-break spaces; isSpaceChar adds them.
 */
public fun Char.isWhitespace(): Boolean = Character.isWhitespace(this) || Character.isSpaceChar(this)

internal fun <T> listOf(element: T): List<T> {
    return Collections.singletonList(element)
}

private fun progressOf(state: SunsetUiState, itemKey: String): WatchProgress? =
    state.progress.firstOrNull { it.key == itemKey }

@Composable
fun rememberNowSeconds(): Long {
    val now = remember { mutableLongStateOf(System.currentTimeMillis() / 1000) }
    // The key is constant, so the ticker starts once per composition and advances every 30 s.
    LaunchedEffect(30_000L) { tickNowSeconds(30_000L, now) }
    return now.longValue
}

fun SunsetUiState.resumeOf(item: CatalogItem): ResumeInfo? = when (item.kind) {
    ContentKind.MOVIE, ContentKind.EPISODE -> progressOf(this, item.key)?.takeIf(Progress::isResumable)?.let {
        val episode = if (item.kind == ContentKind.EPISODE) {
            // The episode comes from the open details first. The series progress entry is used
            // only when it points at this same episode.
            selectedDetails?.episodes?.firstOrNull { episode -> episode.item.key == item.key }
                ?: episodeSeries[item.key]?.let(seriesProgress::get)?.episode?.takeIf { episode ->
                    episode.item.key == item.key
                }
        } else null
        ResumeInfo(item, it, episode)
    }
    ContentKind.SERIES -> seriesProgress[item.key]?.takeIf { Progress.isResumable(it.progress) }?.let {
        ResumeInfo(it.episode.item, it.progress, it.episode)
    }
    ContentKind.LIVE -> null
}

fun SunsetUiState.watchedFractionOf(item: CatalogItem): Float? = when (item.kind) {
    ContentKind.MOVIE, ContentKind.EPISODE -> progressOf(this, item.key)?.takeIf { it.positionMs > 0 }?.let {
        // A finished item reports 1 regardless of position; a zero position reports null.
        if (Progress.isFinished(it)) 1f else Progress.fraction(it)
    }
    ContentKind.SERIES -> seriesProgress[item.key]?.let { Progress.fraction(it.progress) }
    ContentKind.LIVE -> null
}

public fun parse(headers: Headers): CacheControl {
    var noCache = false
    var noStore = false
    var maxAgeSeconds = -1
    var sMaxAgeSeconds = -1
    var isPrivate = false
    var isPublic = false
    var mustRevalidate = false
    var maxStaleSeconds = -1
    var minFreshSeconds = -1
    var onlyIfCached = false
    var noTransform = false
    var immutable = false

    var canUseHeaderParam = true
    var headerParameter: String? = null

    var i = 0
    val size = headers.size
    while (i < size) {
        val name = headers.name(i)
        val value = headers.value(i)

        if (name.equals("Cache-Control", ignoreCase = true)) {
            if (headerParameter != null) {
                canUseHeaderParam = false
            } else {
                headerParameter = value
            }
        } else if (name.equals("Pragma", ignoreCase = true)) {
            canUseHeaderParam = false
        } else {
            i++
            continue
        }

        var pos = 0
        val length = value.length
        while (pos < length) {
            val tokenStart = pos
            while (pos < length && value[pos] !in "=,;") pos++
            val directive = value.substring(tokenStart, pos).trim()
            val parameter: String?

            if (pos == length || value[pos] == ',' || value[pos] == ';') {
                // At the end of the value this steps one past length, which the outer loop treats
                // as done.
                pos++ // Consume ',' or ';' (if necessary).
                parameter = null
            } else {
                pos++ // Consume '='.
                while (pos < length && (value[pos] == ' ' || value[pos] == '\t')) pos++

                // Quoted string.
                if (pos < length && value[pos] == '\"') {
                    pos++ // Consume '\"' open quote.
                    val parameterStart = pos
                    pos = value.indexOf('\"', pos)
                    parameter = value.substring(parameterStart, pos)
                    pos++ // Consume '\"' close quote (if necessary).

                    // Unquoted string.
                } else {
                    val parameterStart = pos
                    while (pos < length && value[pos] !in ",;") pos++
                    parameter = value.substring(parameterStart, pos).trim()
                }
            }

            when {
                "no-cache".equals(directive, ignoreCase = true) -> {
                    noCache = true
                }
                "no-store".equals(directive, ignoreCase = true) -> {
                    noStore = true
                }
                "max-age".equals(directive, ignoreCase = true) -> {
                    // A missing or unparsable number leaves -1, meaning unset.
                    maxAgeSeconds = parameter.toNonNegativeInt(-1)
                }
                "s-maxage".equals(directive, ignoreCase = true) -> {
                    sMaxAgeSeconds = parameter.toNonNegativeInt(-1)
                }
                "private".equals(directive, ignoreCase = true) -> {
                    isPrivate = true
                }
                "public".equals(directive, ignoreCase = true) -> {
                    isPublic = true
                }
                "must-revalidate".equals(directive, ignoreCase = true) -> {
                    mustRevalidate = true
                }
                "max-stale".equals(directive, ignoreCase = true) -> {
                    // A bare max-stale with no seconds means any staleness is accepted.
                    maxStaleSeconds = parameter.toNonNegativeInt(Int.MAX_VALUE)
                }
                "min-fresh".equals(directive, ignoreCase = true) -> {
                    minFreshSeconds = parameter.toNonNegativeInt(-1)
                }
                "only-if-cached".equals(directive, ignoreCase = true) -> {
                    onlyIfCached = true
                }
                "no-transform".equals(directive, ignoreCase = true) -> {
                    noTransform = true
                }
                "immutable".equals(directive, ignoreCase = true) -> {
                    immutable = true
                }
            }
        }

        i++
    }

    val headerValue = if (!canUseHeaderParam) null else headerParameter

    return CacheControl(
        noCache = noCache,
        noStore = noStore,
        maxAgeSeconds = maxAgeSeconds,
        sMaxAgeSeconds = sMaxAgeSeconds,
        isPrivate = isPrivate,
        isPublic = isPublic,
        mustRevalidate = mustRevalidate,
        maxStaleSeconds = maxStaleSeconds,
        minFreshSeconds = minFreshSeconds,
        onlyIfCached = onlyIfCached,
        noTransform = noTransform,
        immutable = immutable,
        headerValue = headerValue,
    )
}

internal fun terminateCollectionToArray(index: Int, array: Array<Any?>) {
    // When the array is larger than the collection, the slot after the last element is set to
    // null, as Collection.toArray requires.
    if (index < array.size) array[index] = null
}

internal fun Char.titlecase(locale: Locale): String {
    val titlecaseStr = toString().uppercase(locale)
    return if (titlecaseStr.length > 1) {
        // Other multi-char results keep only the first letter upper: 'ß' gives "Ss".
        if (this == '\u0149') { // keep popular ʼn character uppercase
            titlecaseStr
        } else {
            "${titlecaseStr[0]}${
                titlecaseStr.substring(1).lowercase(Locale.ROOT)
            }"
        }
    } else {
        val uppercaseStr = toString().uppercase(Locale.ROOT)
        // A locale-specific uppercase differing from the root one is kept; otherwise titlecaseChar
        // handles digraphs whose title form differs from their uppercase.
        if (titlecaseStr != uppercaseStr) {
            titlecaseStr
        } else {
            titlecaseChar().toString()
        }
    }
}

internal fun toHexString(value: Int): String {
    if (value == 0) return "0"

    val result =
        charArrayOf(
            HEX_DIGIT_CHARS[(value shr 28) and 0xf],
            HEX_DIGIT_CHARS[(value shr 24) and 0xf],
            HEX_DIGIT_CHARS[(value shr 20) and 0xf],
            HEX_DIGIT_CHARS[(value shr 16) and 0xf],
            HEX_DIGIT_CHARS[(value shr 12) and 0xf],
            HEX_DIGIT_CHARS[(value shr 8) and 0xf],
            HEX_DIGIT_CHARS[(value shr 4) and 0xf],
            HEX_DIGIT_CHARS[value and 0xf],
        )

    // value is non-zero here, so a non-'0' digit always exists; leading zeros are dropped, and
    // 0x1F0 gives three digits.
    val firstNonZeroIndex = result.indexOfFirst { it != '0' }

    return result.concatToString(startIndex = firstNonZeroIndex)
}
