package com.mivizo.feature.catalog

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import kotlin.math.min
import kotlinx.coroutines.delay

val NInk = Color(0xFF0A0A0F)              // bg0: BASE
val NPanel = Color(0xFF16161E)            // bg1: PANEL
val NElevated = Color(0xFF1F1F2B)         // bg2: ELEVATED (resting row fill)
val NCyan = Color(0xFF00F0FF)             // neon-cyan
val NMagenta = Color(0xFFFF2D95)          // neon-magenta
val NMuted = Color(0xFFB0B4C4)            // text-dim
val NOutline = Color(0xFF2A2A38)          // edge
private val NShade = Color(0xFF0F0F16)
val NHero = Color(0xFF1A1A2E)
val NLive = Color(0xFFFF3B3B)
val NLiveDeep = Color(0xFFD32F2F)
val NMagentaDeep = Color(0xFFD81B78)

/** Cyan -> magenta gradient washes. */
val NNeonBrush = Brush.horizontalGradient(listOf(NCyan, NMagenta))
val NSelectedBrush = Brush.horizontalGradient(
    listOf(NCyan.copy(alpha = 0.14f), NMagenta.copy(alpha = 0.06f)),
)

val NText = Color(0xFFF5F5F7)             // text-hi
val NStar = Color(0xFFFFD34D)
val NSoon = Color(0xFFFFB020)              // amber: upcoming, alarms, offline

val NFont = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold))

/** One row of [NMenuBox]: a label, an optional value at its end, and a dot when [checked]. */
data class NMenuRow(val label: String, val value: String? = null, val checked: Boolean = false)

/**
 * Option menu over a dimmed scrim: an uppercased title, an optional message and warning,
 * and a window of at most seven rows kept around [selected], with arrows when more rows
 * lie above or below.
 */
@Composable
fun BoxScope.NMenuBox(title: String, message: String, list: List<NMenuRow>, selected: Int, warning: String? = null) {
    // The scrim comes before the panel so it fills the parent and dims everything under the menu.
    Box(Modifier.fillMaxSize().background(Color(0xB3000000)))
    val shape = RoundedCornerShape(16.dp)
    // A selected index outside the list gives null here, so nothing is read out for a row and no
    // row is drawn as picked.
    val chosen = list.getOrNull(selected)
    val readout = chosen?.let {
        listOfNotNull(it.label, it.value, if (it.checked) stringResource(R.string.a11y_chosen) else null)
            .joinToString(", ")
    }
    // The selected row, title and message together name what is open and where the focus is.
    val announce = spokenOf(readout, title, message)
    Column(
        Modifier.align(Alignment.Center).width(480.dp).clip(shape).background(Color(0xF7101016)).border(1.dp, NOutline, shape)
            .spoken(announce, false)
            .padding(horizontal = 18.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title.uppercase(), maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = NType.caption.copy(color = NCyan, fontWeight = FontWeight.Bold, letterSpacing = 2.sp))
        // A blank message takes no row, so the title sits directly over the warning or options.
        if (message.isNotBlank()) Text(message, maxLines = 2, overflow = TextOverflow.Ellipsis, style = NType.section)
        if (warning != null) Text(warning, maxLines = 2, overflow = TextOverflow.Ellipsis, style = NType.caption)
        Spacer(Modifier.height(6.dp))
        val rows = 7
        // Keeps a seven-row window centred on the selection but pinned to the list ends. With 20
        // rows, selected 10 gives top 7 and rows 7..13; selected 1 gives -2, clamped to 0;
        // selected 19 gives 16, clamped to 13. The coerceAtLeast(0) matters for lists shorter than
        // seven, where the upper bound would go negative and make coerceIn throw.
        val top = (selected - rows / 2).coerceIn(0, (list.size - rows).coerceAtLeast(0))
        // Exclusive end. It is never past the list size, so short lists show every row.
        val end = min(list.size, top + rows)
        // The up arrow shows only when the window starts below the first row.
        if (top > 0) NMenuMore("▲")
        for (i in top until end) {
            val item = list[i]
            val picked = i == selected
            val rowShape = RoundedCornerShape(10.dp)
            Row(
                Modifier.fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .clip(rowShape)
                    .background(if (picked) NOutline else NElevated)
                    .then(if (picked) Modifier.border(3.dp, NCyan, rowShape) else Modifier)
                    .padding(horizontal = 14.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                if (item.checked) {
                    Box(Modifier.size(8.dp).background(NCyan, CircleShape))
                    Spacer(Modifier.width(10.dp))
                }
                Text(
                    item.label, Modifier.weight(1f),
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = NType.label.copy(color = NText, fontWeight = if (picked) FontWeight.SemiBold else FontWeight.Medium),
                )
                val value = item.value
                if (value != null) Text(
                    value, Modifier.padding(start = 12.dp).widthIn(max = 220.dp),
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = NType.caption.copy(color = if (picked) NText.copy(alpha = 0.80f) else NMuted),
                )
            }
        }
        // The down arrow shows only when rows lie past the window's end.
        if (end < list.size) NMenuMore("▼")
    }
}

@Composable
fun NMenuMore(text: String) =
    Text(text, Modifier.fillMaxWidth(), style = NType.caption.copy(fontSize = 14.sp, textAlign = TextAlign.Center, lineHeight = 16.sp))

/** Slim progress bar: [progress] is clamped to 0..1, NaN counts as 0. */
@Composable
fun NProgressBar(progress: Float, modifier: Modifier, height: Dp, track: Color = Color.White.copy(alpha = 0.22f)) {
    // The NaN check must come first, because coerceIn passes NaN through unchanged.
    val value = if (progress.isNaN()) 0f else progress.coerceIn(0f, 1f)
    Canvas(modifier.height(height)) {
        // The full-width rectangle is the track behind the fill, so an empty bar still shows.
        drawRect(track, size = size)
        if (value > 0f) {
            // The fill is cut down to whole pixels. For example, 0.5 across 301 px fills 150 px.
            val filled = (value * size.width).toInt()
            drawRect(NCyan, size = size.copy(width = filled.toFloat()))
        }
    }
}

/**
 * A short-lived banner keyed by [key]. While [key] is unchanged the banner stays up
 * for [visibleMs], then clears itself; the moment [key] changes it shows again. Callers can
 * key it to whatever surface change should re-announce itself - a group change, a tap of the
 * same button, the selected row - so the repeat is visible, not inferred.
 */
@Composable
fun NTransientBadge(
    text: String,
    key: Any?,
    modifier: Modifier,
    visibleMs: Long = 5_000,
    color: Color = NLiveDeep,
) {
    // Keying remember on key resets the flag to true on the same frame the key changes, so a new
    // key shows at once.
    var show by remember(key) { mutableStateOf(true) }
    // A new key cancels the running delay and starts another, so each key change gets the full
    // visibleMs.
    LaunchedEffect(key) { show = true; delay(visibleMs); show = false }
    if (!show) return
    Row(
        modifier = modifier
            .background(color, RoundedCornerShape(6.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(Modifier.size(8.dp).background(Color.White, CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(
            text, style = NType.caption.copy(color = Color.White, fontWeight = FontWeight.Bold, letterSpacing = 1.sp),
            maxLines = 1,
        )
    }
}
