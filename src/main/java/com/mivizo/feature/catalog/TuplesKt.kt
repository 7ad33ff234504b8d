/*
 * Full-screen Compose overlays for the phone UI: a language picker, a dismissible notice and a
 * renewal reminder, along with helpers for a connectivity check and the renewal wording. Each
 * prompt follows the same pattern: a BackHandler, a dimmed full-screen backdrop with its own
 * pointer handler, and a card capped at 420 dp wide centred on it. renewalMessage turns the
 * account expiry into a day count in the local zone and a dd/MM/yyyy date, and returns text only
 * within three days of expiry. PhoneRenewalPrompt takes a day count and an expiry string and words
 * its chip through renewalPromptChip.
 */
package com.mivizo.feature.catalog

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Schedule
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
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Modal language picker. onPick receives "es" or "en" from the buttons, or the unchanged current
 * value when the user goes back.
 */
@Composable
fun PhoneLanguagePrompt(current: String, onPick: (String) -> Unit) {
    // One cyan accent is shared by the globe icon and the outlined buttons' borders.
    val accent = Color(0xFF00E5FF)
    // Going back counts as keeping the current language, so the prompt always ends with a pick.
    BackHandler { onPick(current) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xF20A0A0F))
            // Swallows taps on the backdrop.
            .pointerInput(Unit) { phoneLanguagePromptTap() }
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // widthIn(max) comes before fillMaxWidth, so the card spans narrow screens but stops at
        // 420 dp on wide ones.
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
            Icon(Icons.Filled.Language, null, Modifier.size(56.dp), accent)
            // The heading and subtitle are literal Spanish and English strings, not resources, so
            // both languages show whatever locale is active.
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
            // List order fixes the button order. Codes match current by exact string equality, so
            // a value such as "es-ES" or "ES" leaves every button outlined.
            for (entry in listOf("es" to "Español", "en" to "English")) {
                val code = entry.first
                val label = entry.second

                // The current language gets the filled button and the others get outlined ones.
                if (code == current) {
                    // Tapping the highlighted button still calls onPick, so picking the current
                    // language again is a normal outcome.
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
            // The footer is also bilingual, with the newline splitting the two languages.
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

/**
 * Notice overlay. onDismiss can be reached three ways: the back gesture, a tap on the backdrop or
 * the OK button.
 */
@Composable
fun PhoneNoticePrompt(title: String, body: String, onDismiss: () -> Unit) {
    val accent = Color(0xFF00E5FF)
    // The callback is passed straight through, so back and OK run exactly the same code.
    BackHandler(onBack = onDismiss)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xD90A0A0F))
            // Tapping the backdrop dismisses the prompt.
            .pointerInput(Unit) { phoneNoticePromptDismiss(onDismiss) }
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The card is a Box so the accent strip can overlay the top edge of the column beneath it.
        Box(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color(0xFF171722))
                .border(1.dp, Color(0xFF343648), RoundedCornerShape(24.dp))
                // Keeps taps on the card from reaching the backdrop.
                .pointerInput(Unit) { phoneNoticePromptTap() },
        ) {
            // A 5 dp accent bar pinned to the card's top edge and inset 24 dp on each side,
            // matching the column's padding.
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
                Icon(Icons.Filled.Campaign, null, Modifier.size(56.dp), accent)
                // A title that is empty or only whitespace falls back to the default notice title
                // resource.
                Text(
                    text = if (title.isBlank()) stringResource(R.string.notice_default_title) else title,
                    modifier = Modifier.semantics { heading() },
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 30.sp,
                )
                // The body is capped at 320 dp and scrolls inside that limit, so a long notice
                // cannot push the OK button off the card.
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
                // The OK label is a literal, unlike the renewal prompt's button, which uses its
                // own composable.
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

/**
 * Renewal reminder overlay. days selects the wording through renewalPromptChip, and expiry is
 * inserted into the text as given, with no parsing or formatting.
 */
@Composable
fun PhoneRenewalPrompt(days: Int, expiry: String, onDismiss: () -> Unit) {
    // Amber marks both the clock icon and the chip's background, while dark is the chip's text
    // colour.
    val amber = Color(0xFFFFB020)
    val dark = Color(0xFF0A0A0F)
    BackHandler(onBack = onDismiss)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xD90A0A0F))
            // Tapping the backdrop dismisses the prompt.
            .pointerInput(Unit) { phoneRenewalPromptDismiss(onDismiss) }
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
                .pointerInput(Unit) { phoneRenewalPromptTap() },
        ) {
            // This top bar is pink, not amber like the rest of the card's accents.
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
                Icon(Icons.Filled.Schedule, null, Modifier.size(56.dp), amber)
                Text(
                    text = stringResource(R.string.renewal_prompt_title),
                    modifier = Modifier.semantics { heading() },
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 30.sp,
                )
                // The chip is a pill: clip(CircleShape) before background rounds the amber fill,
                // and the padding after it sits inside that fill.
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
                ) { RenewalPromptOkButtonText() }
            }
        }
    }
}

/**
 * Reports whether the active network has the INTERNET capability. No active network, or no
 * capabilities for it, gives false. Any exception, such as a failed cast or a denied permission,
 * is caught by runCatching and reported as true.
 */
fun online(context: Context): Boolean = runCatching {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // return@runCatching ends the lambda with a successful false, so getOrDefault keeps false and
    // does not switch to true.
    val active = cm.activeNetwork ?: return@runCatching false
    val caps = cm.getNetworkCapabilities(active) ?: return@runCatching false
    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}.getOrDefault(true)

/**
 * Builds the renewal banner text, or null for demo sessions, a missing expiry, a non-positive
 * expiry, or an expiry more than three days away or already past.
 */
@Composable
fun renewalMessage(state: SunsetUiState): String? {
    // Any null along account, info or expiresAtSeconds makes the whole chain null, which the next
    // line turns into null.
    val expiresAt = state.account?.info?.expiresAtSeconds
    if (expiresAt == null || state.isDemo) return null
    // remember keeps the clock state across recompositions. It starts at the composition time in
    // whole epoch seconds and is updated only by the effect below.
    val nowSeconds = remember { mutableLongStateOf(System.currentTimeMillis() / 1000) }

    // The clock ticks once a minute, so the day count rolls over at local midnight without other
    // input. It stops when the composable leaves composition.
    LaunchedEffect(Unit) { renewalMessageClock(nowSeconds) }

    // The zone is read again on every recomposition, so a zone change takes effect at the next
    // clock tick.
    val zone = TimeZone.getDefault()
    val now = nowSeconds.longValue
    // getOffset takes milliseconds and returns milliseconds, so both are scaled by 1000. For
    // example, in UTC-5 the offset is -18000, so now = 1000*86400 + 3600 falls on local day 999
    // and expiresAt = 1001*86400 + 10000 on local day 1000, giving a days value of 1. floorDiv
    // rounds towards negative infinity, so shifted times below zero still land on the right day.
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
    // days is already limited to 0..3 here, so the else branch handles only 2 and 3 and passes the
    // count as a format argument before the date.
    return when (days) {
        0 -> stringResource(R.string.renewal_today, date)
        1 -> stringResource(R.string.renewal_tomorrow, date)
        else -> stringResource(R.string.renewal_days, days, date)
    }
}

/**
 * Unlike renewalMessage, this checks no range: any value other than 0 or 1, negative ones
 * included, uses the renewal_prompt_days template with that number.
 */
@Composable
fun renewalPromptChip(days: Int, expiry: String): String = when (days) {
    // The expiry string is passed through unchanged as the format argument.
    0 -> stringResource(R.string.renewal_prompt_today, expiry)
    // One day gets its own resource, so its wording need not come from the numeric template.
    1 -> stringResource(R.string.renewal_prompt_tomorrow, expiry)
    else -> stringResource(R.string.renewal_prompt_days, days, expiry)
}
