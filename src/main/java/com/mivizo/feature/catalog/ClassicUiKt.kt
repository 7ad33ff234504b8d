/*
 * Provides TV-remote building blocks for the classic layout: a shared colour palette, an on-screen
 * keyboard grid, a modifier that takes focus and forwards key presses, a full-screen PIN pad and
 * an exit confirmation panel. The remote modifier asks for focus shortly after its reset key or
 * the LocalRefocus counter changes. It then passes each key-down to a handler that returns whether
 * it consumed the key. ClassicPin keeps the typed PIN and the cursor cell in remembered state and
 * sends the PIN to actions.onPin only when the OK cell is chosen. ConfirmBox only draws; the
 * caller owns the selected index and the key handling.
 */
package com.mivizo.feature.catalog

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import kotlinx.coroutines.delay
import java.io.Serializable

/**
 * Colours are ARGB literals with a fully opaque alpha byte. CCyan, CMagenta and CText are public
 * so other screens can share them.
 */
val CCyan = Color(0xFF00F0FF)
val CMagenta = Color(0xFFFF2D95)
private val CBlue = Color(0xFF3B3BFF)
private val CRose = Color(0xFFE0457B)
val CText = Color(0xFFF2F2F2)
private val CMuted = Color(0xFFB8B8C4)
private val CPanel = Color(0xFF1A1A1F)

private val AdultRegex = Regex("adult|xxx|\\+ ?18|porn|erotic|for adults", RegexOption.IGNORE_CASE)
private val KidsRegex = Regex("infantil|niñ|kids|niños|animad|anime|disney|cartoon|familia", RegexOption.IGNORE_CASE)
private val SportsRegex = Regex(
    "deport|sport|futbol|fútbol|soccer|nfl|nba|mlb|ufc|box|f1|liga|espn|evento|ppv",
    RegexOption.IGNORE_CASE,
)
private val UhdRegex = Regex("4k|uhd|2160", RegexOption.IGNORE_CASE)

/** Se incrementa para volver a pedir el foco en los elementos que usan [remote]. */
val LocalRefocus = compositionLocalOf { 0 }

/**
 * Eight rows of exactly seven keys each, so a row and column cursor stays valid when it moves
 * between rows. The symbol keys in the first row mean whatever the code handling this grid makes
 * them mean.
 */
val LOGIN_KEYS: List<List<String>> = listOf(
    listOf("⌫", "␣", "⇧", "✓", "✕", "@", "."),
    listOf("a", "b", "c", "d", "e", "f", "g"),
    listOf("h", "i", "j", "k", "l", "m", "n"),
    listOf("o", "p", "q", "r", "s", "t", "u"),
    listOf("v", "w", "x", "y", "z", "_", "-"),
    listOf("0", "1", "2", "3", "4", "5", "6"),
    listOf("7", "8", "9", "!", "#", "$", "%"),
    listOf("&", "*", "+", "=", "?", "/", ","),
)

private val LOGIN_KEYS_ALT = listOf(
    listOf("⌫", "␣", "MOV", "SER", ":", "."),
    listOf("a", "b", "c", "d", "e", "f"),
    listOf("g", "h", "i", "j", "k", "l"),
    listOf("m", "n", "o", "p", "q", "r"),
    listOf("s", "t", "u", "v", "w", "x"),
    listOf("y", "z", "*", "+", ",", "-"),
    listOf(".", "/", "0", "1", "2", "3"),
    listOf("4", "5", "6", "7", "8", "9"),
)

/**
 * Counts the D-pad centre, Enter and numeric-keypad Enter as confirm, so remotes and hardware
 * keyboards both select.
 */
fun Key.isOk(): Boolean =
    this == Key.DirectionCenter || this == Key.Enter || this == Key.NumPadEnter

/** Hace el elemento enfocable con el mando y entrega cada tecla pulsada a [onKey]. */
@Composable
fun Modifier.remote(resetKey: Serializable?, onKey: (Key) -> Boolean): Modifier = run {
    // Remembered, so the same requester stays bound to this node across recompositions.
    val focus = remember { FocusRequester() }
    // Reading the composition local subscribes to it, so raising the counter in a provider
    // relaunches the effect below.
    val bump = LocalRefocus.current
    // Relaunches whenever either key changes. For example, ClassicPin passes "pin" plus the mode,
    // so a switch from "pincreate" to "pinchange_new" asks for focus again.
    LaunchedEffect(resetKey, bump) {
        // Waits before the first attempt to give the node time to attach.
        delay(60)
        // requestFocus throws while the requester is not yet attached to a focusable node: it is
        // asked again on the next frames.
        focusWithRetry(focus)
    }
    // focusRequester comes before focusable so the requester attaches to this focusable node. Only
    // KeyDown reaches onKey, and key-up returns false so it is never consumed here.
    focusRequester(focus).focusable()
        .onPreviewKeyEvent { if (it.type == KeyEventType.KeyDown) onKey(Key(it.nativeKeyEvent.keyCode)) else false }
}

/**
 * Draws a full-screen PIN pad driven by the remote: the arrows move a cursor over a 4×3 grid, and
 * OK or the number keys edit the PIN.
 */
@Composable
internal fun ClassicPin(state: SunsetUiState, actions: SunsetActions) {
    // Keyed on pinMode, so entering a different mode starts with an empty field.
    val pin = remember(state.pinMode) { mutableStateOf("") }
    // The cursor is not keyed, so it keeps its cell across mode changes.
    val row = remember { mutableIntStateOf(0) }
    val col = remember { mutableIntStateOf(0) }
    val keys = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf("⌫", "0", "OK"),
    )
    // Any mode not listed, including null-like or unknown strings, falls back to the generic
    // prompt.
    val title = when (state.pinMode) {
        "create" -> "Crea tu PIN"
        "change_old" -> "Escribe tu PIN actual"
        "change_new" -> "Escribe el PIN nuevo"
        "disable" -> "PIN para desactivar el bloqueo"
        else -> "Escribe tu PIN"
    }
    // Help text appears only while a new PIN is being set.
    val help = when (state.pinMode) {
        "create", "change_new" -> "Solo números, de 4 a 6 dígitos."
        else -> null
    }
    // Back goes to onDismissPin instead of leaving the screen.
    BackHandler { actions.onDismissPin() }
    // The cell under the cursor is read during composition, so the spoken label follows every
    // cursor move.
    val k = keys[row.intValue][col.intValue]
    val keyLabel = when (k) {
        "⌫" -> stringResource(R.string.a11y_delete)
        "OK" -> stringResource(R.string.a11y_accept)
        else -> stringResource(R.string.a11y_key, k)
    }
    val count = pin.value.length
    // Picks the singular string for exactly one digit and the plural form with the count
    // otherwise, including zero.
    val digits = if (count == 1) stringResource(R.string.a11y_pin_digit_one) else stringResource(R.string.a11y_pin_digits, count)
    // The error part is null unless state.pinError is set.
    val announcement = spokenOf(keyLabel, digits, "PIN incorrecto o inválido".takeIf { state.pinError }, title, help)
    Box(
        Modifier.fillMaxSize().background(Color(0xF2000000)).spoken(announcement, false).remote("pin${state.pinMode}") { k ->
            when {
                // The arrows clamp at the edges instead of wrapping. Pressing Up on row 0 stays on
                // row 0.
                k == Key.DirectionUp -> { row.intValue = (row.intValue - 1).coerceAtLeast(0); true }
                k == Key.DirectionDown -> { row.intValue = (row.intValue + 1).coerceAtMost(keys.lastIndex); true }
                k == Key.DirectionLeft -> { col.intValue = (col.intValue - 1).coerceAtLeast(0); true }
                // The column limit comes from row 0 (lastIndex 2), which holds for every row
                // because all rows have three keys.
                k == Key.DirectionRight -> { col.intValue = (col.intValue + 1).coerceAtMost(keys[0].lastIndex); true }
                k.isOk() -> {
                    // Reads the cell from state again because the lambda parameter k here is the
                    // pressed Key, not the label.
                    when (val d = keys[row.intValue][col.intValue]) {
                        "⌫" -> pin.value = pin.value.dropLast(1)
                        "OK" -> { actions.onPin(pin.value); pin.value = "" }
                        else -> if (pin.value.length < 6) pin.value += d
                    }
                    true
                }
                // Number keys type without moving the cursor. KEYCODE_7 minus KEYCODE_0 is 7, and
                // '0' + 7 gives '7'. The same six-digit cap applies.
                k.nativeKeyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 ->
                    { if (pin.value.length < 6) pin.value += ('0' + (k.nativeKeyCode - KeyEvent.KEYCODE_0)); true }
                else -> false
            }
        },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            Modifier.align(Alignment.Center).width(380.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(Icons.Filled.Lock, null, Modifier.size(36.dp), tint = NCyan)
            Text(title, Modifier.padding(top = 10.dp), textAlign = TextAlign.Center, style = NType.title)
            if (help != null) Text(help, Modifier.padding(top = 4.dp), style = NType.caption)
            // Puntos de relleno mientras está vacío; un círculo por cada dígito escrito.
            val dots = if (pin.value.isEmpty()) "· · · ·" else "●".repeat(pin.value.length)
            Text(dots, Modifier.padding(vertical = 14.dp),
                style = NType.display.copy(letterSpacing = 8.sp))
            // Shown whenever the state reports an error, independent of what has been typed since.
            if (state.pinError)
                Text(
                    "PIN incorrecto o inválido.",
                    Modifier.padding(bottom = 8.dp),
                    style = NType.caption.copy(color = Color(0xFFFF6B6B)),
                )
            keys.forEachIndexed { r, line ->
                Row(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    line.forEachIndexed { c, k ->
                        val sel = r == row.intValue && c == col.intValue
                        val accent = k == "OK"
                        Box(
                            Modifier
                                .size(76.dp, 50.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    if (sel) NText else if (accent) NCyan.copy(alpha = 0.18f)
                                    else NElevated
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                k, style = NType.section.copy(
                                color = when {
                                sel -> NInk
                                accent -> NCyan
                                else -> NText
                            },
                            ),
                            )
                        }
                    }
                }
            }
            Text("ATRÁS para cancelar", Modifier.padding(top = 6.dp, bottom = 0.dp), style = NType.caption)
        }
    }
}

/**
 * Needs BoxScope to centre the card. It draws a translucent scrim first and then the card on top.
 * If selected is outside the options, for example -1, no row is highlighted.
 */
@Composable
internal fun BoxScope.ConfirmBox(options: List<String>, selected: Int) {
    Box(Modifier.fillMaxSize().background(Color(0xB3000000)))
    Column(
        Modifier.align(Alignment.Center).width(460.dp)
            .clip(RoundedCornerShape(16.dp)).background(Color(0xFF16161E))
            .border(1.dp, Color(0xFF2A2A38), RoundedCornerShape(16.dp)).padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Sunset".uppercase(), color = CCyan, fontSize = 13.sp, letterSpacing = 2.sp, fontWeight = FontWeight.Bold)
        Text(
            "¿Salir de la aplicación?",
            color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 2, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        // The selected row gets a magenta background and bold text, and the other rows keep the
        // panel colour.
        options.forEachIndexed { i, label ->
            val sel = i == selected
            Text(
                label,
                fontSize = 17.sp,
                fontWeight = if (sel) FontWeight.Bold else FontWeight.Medium,
                color = if (sel) Color.White else CText,
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (sel) CMagenta else Color(0xFF1F1F2B))
                    .padding(horizontal = 14.dp, vertical = 9.dp),
            )
        }
    }
}
