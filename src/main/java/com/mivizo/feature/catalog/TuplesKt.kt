package com.mivizo.feature.catalog

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.common.FileTypes
import androidx.media3.ui.HtmlUtils
import androidx.room.RoomDatabaseKt
import androidx.tv.material3.ButtonBorder
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonGlow
import androidx.tv.material3.ButtonScale
import androidx.tv.material3.ButtonShape
import androidx.tv.material3.ClickableSurfaceBorder
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceGlow
import androidx.tv.material3.ClickableSurfaceScale
import androidx.tv.material3.ClickableSurfaceShape
import androidx.tv.material3.Surface
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.mivizo.app.noche.R
import com.mivizo.feature.catalog.RequestAsk
import com.mivizo.feature.catalog.RequestTitle
import com.mivizo.feature.catalog.SunsetUiState
import java.io.IOException
import java.io.ObjectInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.format
import okhttp3.internal.isSensitiveHeader

@Composable
fun ButtonImpl(
    onClick: () -> Unit,
    modifier: Modifier,
    onLongClick: (() -> Unit)?,
    enabled: Boolean,
    scale: ButtonScale,
    glow: ButtonGlow,
    shape: ButtonShape,
    colors: ButtonColors,
    tonalElevation: Dp,
    border: ButtonBorder,
    contentPadding: PaddingValues,
    interactionSource: MutableInteractionSource?,
    content: @Composable RowScope.() -> Unit,
) {
    // The button role is added for accessibility, since Surface alone is not announced as a
    // button.
    val tvModifier = modifier.semantics { role = Role.Button }
    Surface(
        onClick = onClick,
        modifier = tvModifier,
        onLongClick = onLongClick,
        enabled = enabled,
        tonalElevation = tonalElevation,
        shape = ClickableSurfaceShape(
            shape.shape,
            shape.focusedShape,
            shape.pressedShape,
            shape.disabledShape,
            shape.focusedDisabledShape,
        ),
        colors = ClickableSurfaceColors(
            colors.containerColor,
            colors.contentColor,
            colors.focusedContainerColor,
            colors.focusedContentColor,
            colors.pressedContainerColor,
            colors.pressedContentColor,
            colors.disabledContainerColor,
            colors.disabledContentColor,
        ),
        scale = ClickableSurfaceScale(
            scale.scale,
            scale.focusedScale,
            scale.pressedScale,
            scale.disabledScale,
            scale.focusedDisabledScale,
        ),
        border = ClickableSurfaceBorder(
            border.border,
            border.focusedBorder,
            border.pressedBorder,
            border.disabledBorder,
            border.focusedDisabledBorder,
        ),
        glow = ClickableSurfaceGlow(glow.glow, glow.focusedGlow, glow.pressedGlow),
        interactionSource = interactionSource,
    ) {
        Row(
            modifier = Modifier.padding(contentPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            content = content,
        )
    }
}

@Composable
fun PhoneLanguagePrompt(current: String, onPick: (String) -> Unit) {
    val accent = Color(0xFF00E5FF)
    // Going back counts as keeping the current language, so the prompt always ends with a pick.
    BackHandler { onPick(current) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xF20A0A0F))
            // Swallows taps on the backdrop.
            .pointerInput(Unit) { detectTapGestures { } }
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color(0xFF171722))
                .border(1.dp, Color(0xFF343648), RoundedCornerShape(24.dp))
                .padding(horizontal = 24.dp, vertical = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Icon(HtmlUtils.getLanguage(), null, Modifier.size(56.dp), accent)
            Text(
                text = "Elige tu idioma",
                modifier = Modifier.semantics { heading() },
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp,
            )
            Text(
                text = "Choose your language",
                color = Color(0xFFB0B6C4),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
            for (entry in listOf("es" to "Español", "en" to "English")) {
                val code = entry.first
                val label = entry.second

                // The current language gets the filled button and the others get outlined ones.
                if (code == current) {
                    Button(
                        onClick = { onPick(code) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFCE2084),
                            contentColor = Color.White,
                        ),
                    ) { Text(label) }
                } else {
                    OutlinedButton(
                        onClick = { onPick(code) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                        border = BorderStroke(1.5.dp, accent),
                    ) { Text(label) }
                }
            }
            Text(
                "Puedes cambiarlo después en Ajustes\nYou can change it later in Settings",
                color = Color(0xFF8A90A0),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
            )
        }
    }
}

@Composable
fun PhoneNoticePrompt(title: String, body: String, onDismiss: () -> Unit) {
    val accent = Color(0xFF00E5FF)
    BackHandler(onBack = onDismiss)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xD90A0A0F))
            // Tapping the backdrop dismisses the prompt.
            .pointerInput(Unit) { detectTapGestures { onDismiss() } }
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color(0xFF171722))
                .border(1.dp, Color(0xFF343648), RoundedCornerShape(24.dp))
                // Keeps taps on the card from reaching the backdrop.
                .pointerInput(Unit) { detectTapGestures { } },
        ) {
            Box(
                Modifier
                    .align(Alignment.TopCenter)
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
                    .height(5.dp)
                    .background(accent, RoundedCornerShape(3.dp)),
            )
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Icon(FileTypes.getCampaign(), null, Modifier.size(56.dp), accent)
                Text(
                    text = if (title.isBlank()) stringResource(R.string.notice_default_title) else title,
                    modifier = Modifier.semantics { heading() },
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 30.sp,
                )
                Text(
                    text = body,
                    modifier = Modifier
                        .heightIn(max = 320.dp)
                        .verticalScroll(rememberScrollState()),
                    color = Color.White,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                )
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFCE2084),
                        contentColor = Color.White,
                    ),
                ) { Text("OK") }
            }
        }
    }
}

@Composable
fun PhoneRenewalPrompt(days: Int, expiry: String, onDismiss: () -> Unit) {
    val amber = Color(0xFFFFB020)
    val dark = Color(0xFF0A0A0F)
    BackHandler(onBack = onDismiss)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xD90A0A0F))
            // Tapping the backdrop dismisses the prompt.
            .pointerInput(Unit) { detectTapGestures { onDismiss() } }
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color(0xFF171722))
                .border(1.dp, Color(0xFF343648), RoundedCornerShape(24.dp))
                // Keeps taps on the card from reaching the backdrop.
                .pointerInput(Unit) { detectTapGestures { } },
        ) {
            Box(
                Modifier
                    .align(Alignment.TopCenter)
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
                    .height(5.dp)
                    .background(Color(0xFFFF2FA8), RoundedCornerShape(3.dp)),
            )
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Icon(RoomDatabaseKt.getSchedule(), null, Modifier.size(56.dp), amber)
                Text(
                    text = stringResource(R.string.renewal_prompt_title),
                    modifier = Modifier.semantics { heading() },
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 30.sp,
                )
                Text(
                    text = renewalPromptChip(days, expiry),
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(amber)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = dark,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(R.string.renewal_prompt_body),
                    color = Color(0xFFB0B6C4),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp,
                )
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFCE2084),
                        contentColor = Color.White,
                    ),
                ) { Text("OK") }
            }
        }
    }
}

fun log(task: Task, queue: TaskQueue, message: String) {
    // "%-22s" left-justifies the message in 22 columns so task names line up in the log.
    TaskRunner.logger.fine(queue.name + " " + "%-22s".format(message) + ": " + task.name)
}

fun subarrayContentEquals(array: Array<*>, offset: Int, length: Int, other: List<*>): Boolean {
    // The range must match other's size exactly. offset + length must lie within array, or
    // indexing throws.
    if (length != other.size) return false
    for (i in 0 until length) {
        if (array[offset + i] != other[i]) return false
    }
    return true
}

fun subarrayContentToString(array: Array<*>, offset: Int, length: Int, thisCollection: AbstractMutableList<*>): String {
    // Capacity is only an estimate. StringBuilder grows when needed.
    val builder = StringBuilder(length * 3 + 2)
    builder.append("[")
    for (i in 0 until length) {
        if (i > 0) builder.append(", ")
        val element = array[offset + i]
        // A list that contains itself prints a marker instead of recursing forever.
        if (element === thisCollection) {
            builder.append("(this Collection)")
        } else {
            builder.append(element)
        }
    }
    return builder.append("]").toString()
}

suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
    // The caller must be the producer's own coroutine. Otherwise close events would resume a
    // coroutine that does not own the channel.
    check(kotlin.coroutines.coroutineContext[Job] === this) {
        "awaitClose() can only be invoked from the producer context"
    }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        // Running block in finally means it also runs when the producer is cancelled instead of
        // closed.
        block()
    }
}

fun byteArrayToSetOfTriggers(bytes: ByteArray): LinkedHashSet<Constraints.ContentUriTrigger> {
    val trigger = LinkedHashSet<Constraints.ContentUriTrigger>()
    // An empty array yields an empty set without building an ObjectInputStream, which would fail
    // reading its header from an empty stream.
    if (bytes.isEmpty()) {
        return trigger
    }

    // The layout is an int count, then for each trigger a UTF URI string followed by a descendants
    // flag.
    bytes.inputStream().use { byteArrayInputStream ->
        try {
            ObjectInputStream(byteArrayInputStream).use { objectInputStream ->
                val int = objectInputStream.readInt()
                for (i in 0 until int) {
                    val uri = Uri.parse(objectInputStream.readUTF())
                    val isTriggeredForDescendants = objectInputStream.readBoolean()
                    trigger.add(Constraints.ContentUriTrigger(isTriggeredForDescendants, uri))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    return trigger
}

fun checkName(name: String) {
    require(name.length > 0) { "name is empty" }
    var index = 0
    val length = name.length
    while (index < length) {
        val current = name[index]
        // Space, control characters, DEL and all non-ASCII characters are rejected. '!' is the
        // first allowed character.
        if (current < '!' || current >= '\u007f') {
            val message = format("Unexpected char %#04x at %d in header name: %s", current.code, index, name)
            throw IllegalArgumentException(message)
        }
        index++
    }
}

fun checkNonNegative(name: String, value: Long) {
    if (value < 0L) {
        throw IllegalArgumentException("$name ($value) must be >= 0")
    }
}

fun checkValue(value: String, name: String) {
    var index = 0
    val stringLength = value.length
    while (index < stringLength) {
        val current = value[index]
        // A tab is allowed in values. Other control characters, DEL and non-ASCII are rejected.
        if (current != '\t') {
            if (current < ' ' || current >= '\u007f') {
                throw IllegalArgumentException(
                    format("Unexpected char %#04x at %d in %s value", current.code, index, name) +
                        (if (isSensitiveHeader(name)) "" else ": $value")
                )
            }
        }
        index++
    }
}

fun equalsIgnoreCase(a: String, b: String): Boolean {
    val len = a.length
    if (a === b) return true
    if (len != b.length) return false

    for (i in 0 until len) {
        val c1 = a[i]
        val c2 = b[i]
        if (c1 != c2) {
            // Only ASCII letters may differ, and only in case.
            val lower1 = ((c1.code or 0x20) - 97).toChar()
            val lower2 = ((c2.code or 0x20) - 97).toChar()
            if (lower1 >= '\u001a' || lower1 != lower2) {
                return false
            }
        }
    }

    return true
}

fun formatDuration(nanos: Long): String {
    val value: Long
    val unit: String

    when {
        // Negative values subtract half a unit before truncating division, so rounding is half
        // away from zero on both sides. For example, -1_499 ns gives (-1_499 - 500) / 1_000 = -1
        // µs.
        nanos <= -999_500_000L -> {
            value = (nanos - 500_000_000) / 1_000_000_000
            unit = " s "
        }
        nanos <= -999_500L -> {
            value = (nanos - 500_000) / 1_000_000
            unit = " ms"
        }
        nanos <= 0 -> {
            value = (nanos - 500) / 1_000
            unit = " µs"
        }
        // The thresholds sit at 999.5 of the smaller unit, so a value that would round up to 1000
        // moves to the next unit instead. For example, 999_499 ns gives "999 µs", while 999_500 ns
        // gives "1 ms".
        nanos < 999_500L -> {
            value = (nanos + 500) / 1_000
            unit = " µs"
        }
        nanos < 999_500_000L -> {
            value = (nanos + 500_000) / 1_000_000
            unit = " ms"
        }
        else -> {
            value = (nanos + 500_000_000) / 1_000_000_000
            unit = " s "
        }
    }

    // The result is right-aligned to a width of 6 so log columns line up. For example, 1_500_000
    // ns gives (1_500_000 + 500_000) / 1_000_000 = 2, shown as "  2 ms".
    return "%6s".format("$value$unit")
}

fun intToBackoffPolicy(value: Int): BackoffPolicy = when (value) {
    0 -> BackoffPolicy.EXPONENTIAL
    1 -> BackoffPolicy.LINEAR
    else -> throw IllegalArgumentException("Could not convert $value to BackoffPolicy")
}

fun intToNetworkType(value: Int): NetworkType = when (value) {
    0 -> NetworkType.NOT_REQUIRED
    1 -> NetworkType.CONNECTED
    2 -> NetworkType.UNMETERED
    3 -> NetworkType.NOT_ROAMING
    4 -> NetworkType.METERED
    // TEMPORARILY_UNMETERED is accepted only on API 30 and above. Code 5 throws on older releases.
    5 -> if (Build.VERSION.SDK_INT >= 30) {
        NetworkType.TEMPORARILY_UNMETERED
    } else {
        throw IllegalArgumentException("Could not convert $value to NetworkType")
    }
    else -> throw IllegalArgumentException("Could not convert $value to NetworkType")
}

fun intToOutOfQuotaPolicy(value: Int): OutOfQuotaPolicy = when (value) {
    0 -> OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
    1 -> OutOfQuotaPolicy.DROP_WORK_REQUEST
    else -> throw IllegalArgumentException("Could not convert $value to OutOfQuotaPolicy")
}

fun intToState(value: Int): WorkInfo.State = when (value) {
    0 -> WorkInfo.State.ENQUEUED
    1 -> WorkInfo.State.RUNNING
    2 -> WorkInfo.State.SUCCEEDED
    3 -> WorkInfo.State.FAILED
    4 -> WorkInfo.State.BLOCKED
    5 -> WorkInfo.State.CANCELLED
    else -> throw IllegalArgumentException("Could not convert $value to State")
}

fun of(vararg namesAndValues: String): Headers {
    // Names and values alternate, so an odd count means a name has no value.
    if (namesAndValues.size % 2 != 0) {
        throw IllegalArgumentException("Expected alternating header names and values")
    }

    // Make a defensive copy and clean it up.
    val result = namesAndValues.clone() as Array<String>
    for (i in result.indices) {
        // This catches null elements that Java callers can pass despite the non-null type.
        if (result[i] == null) {
            throw IllegalArgumentException("Headers cannot be null")
        }
        // Names and values are trimmed before validation, so surrounding whitespace is accepted
        // and dropped.
        result[i] = result[i].trim()
    }

    for (i in 0 until result.size step 2) {
        val name = result[i]
        val value = result[i + 1]
        checkName(name)
        checkValue(value, name)
    }

    // Headers keeps the copy, so later changes to the caller's array don't affect it.
    return Headers(result)
}

fun online(context: Context): Boolean = runCatching {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val active = cm.activeNetwork ?: return@runCatching false
    val caps = cm.getNetworkCapabilities(active) ?: return@runCatching false
    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}.getOrDefault(true)

@Composable
fun renewalMessage(state: SunsetUiState): String? {
    val expiresAt = state.account?.info?.expiresAtSeconds
    if (expiresAt == null || state.isDemo) return null
    val nowSeconds = remember { mutableLongStateOf(System.currentTimeMillis() / 1000) }

    // This loop ticks every second, so the day count rolls over at local midnight without other
    // input. It stops when the composable leaves composition.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1_000)
            nowSeconds.longValue = System.currentTimeMillis() / 1000
        }
    }

    val zone = TimeZone.getDefault()
    val now = nowSeconds.longValue
    val offset = zone.getOffset(now * 1000) / 1000L
    // Whole calendar days in the local time zone until expiry.
    val daysUntil = if (expiresAt <= 0L) {
        null
    } else {
        // The offset is taken at the current instant and applied to both times, so a
        // daylight-saving change before expiry is not accounted for. For example, with offset 0,
        // now = 10*86400 + 80000 and expiresAt = 11*86400 + 100 give 11 - 10 = 1. That is
        // "tomorrow" even though only about 6,500 s remain.
        Math.floorDiv(expiresAt + offset, 86_400L) - Math.floorDiv(now + offset, 86_400L)
    }
    // Only 0 to 3 days ahead produce a message. Expired accounts (negative days), later dates and
    // a non-positive expiresAt all return null.
    val days = daysUntil?.takeIf { it in 0L..3L }?.toInt() ?: return null

    // Locale.US fixes the digits. SimpleDateFormat formats in the default time zone, the same zone
    // used for the day count.
    val date = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date(expiresAt * 1000L))
    return when (days) {
        0 -> stringResource(R.string.renewal_today, date)
        1 -> stringResource(R.string.renewal_tomorrow, date)
        else -> stringResource(R.string.renewal_days, days, date)
    }
}

@Composable
fun renewalPromptChip(days: Int, expiry: String): String = when (days) {
    0 -> stringResource(R.string.renewal_prompt_today, expiry)
    1 -> stringResource(R.string.renewal_prompt_tomorrow, expiry)
    else -> stringResource(R.string.renewal_prompt_days, days, expiry)
}

/**
 * Sets all elements in the specified array range to null.
 *
 * @param fromIndex the start of the range (inclusive) to be reset.
 * @param toIndex the end of the range (exclusive) to be reset.
 */
@JvmName("resetRange")
public fun <T> Array<T?>.resetRange(fromIndex: Int, toIndex: Int) {
    for (i in fromIndex until toIndex) {
        this[i] = null
    }
}

/**
 * Must stay the exact inverse of intToState. Changing a number breaks values already encoded with
 * it.
 */
fun stateToInt(state: WorkInfo.State): Int = when (state) {
    WorkInfo.State.ENQUEUED -> 0
    WorkInfo.State.RUNNING -> 1
    WorkInfo.State.SUCCEEDED -> 2
    WorkInfo.State.FAILED -> 3
    WorkInfo.State.BLOCKED -> 4
    WorkInfo.State.CANCELLED -> 5
}

infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)

fun toLowerCase(string: String): String {
    val length = string.length
    var i = 0
    while (i < length) {
        val c = string[i]
        if (c in 'A'..'Z') {
            // Only copy once an ASCII upper-case letter is found.
            val chars = string.toCharArray()
            while (i < length) {
                val ch = chars[i]
                if (ch in 'A'..'Z') {
                    chars[i] = (ch.code xor 0x20).toChar()
                }
                i++
            }
            return String(chars)
        }
        i++
    }
    return string
}

fun toUpperCase(string: String): String {
    val length = string.length
    var i = 0
    while (i < length) {
        val c = string[i]
        if (c in 'a'..'z') {
            // Only copy once an ASCII lower-case letter is found.
            val chars = string.toCharArray()
            while (i < length) {
                val ch = chars[i]
                if (ch in 'a'..'z') {
                    chars[i] = (ch.code xor 0x20).toChar()
                }
                i++
            }
            return String(chars)
        }
        i++
    }
    return string
}
