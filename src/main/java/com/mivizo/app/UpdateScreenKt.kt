/*
 * Draws the update prompt from the updater's observed state and sends each user action back to the
 * updater. UpdateScreen reads the state flow and shows the version, notes, size and a mandatory
 * warning, then picks a body for each kind of state: download buttons, a progress bar, install or
 * settings buttons, or a retry. Buttons and NeonButton build the action row. The FocusRequester
 * passed down to the primary button is what the focus effect targets. The mandatory flag removes
 * every Later button and turns Back into onExit.
 */
package com.mivizo.app

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared palette: Panel backs the progress track and unfilled buttons, Magenta the filled button
 * and warning text, and Cyan the title, progress bar and focus border.
 */
private val Cyan = Color(0xFF00F0FF)
private val Magenta = Color(0xFFFF2D95)
private val Background = Color(0xFF0A0A0F)
private val Panel = Color(0xFF16161E)

/** Full-screen consent, download and install flow for an app update. */
@Composable
fun UpdateScreen(updater: AppUpdater, activity: Activity, onExit: () -> Unit) {
    val state by updater.state.collectAsState()
    // With no info in the state, the screen returns before drawing anything, so neither the back
    // handler nor the effects below are set up.
    val info = state.info ?: return
    val mandatory = state.mandatory
    val scope = rememberCoroutineScope()

    // Primary action grabs focus so the TV remote lands on something sane.
    val focus = remember { FocusRequester() }
    LaunchedEffect(info.versionCode) { }

    // Back: snooze when optional; exit when the update is mandatory.
    BackHandler { if (mandatory) onExit() else updater.snooze() }

    // Keyed on the state's class rather than the state itself, so focus is requested again when
    // the flow moves between kinds of state, but not on every progress update. The short delay
    // lets the new buttons compose first. runCatching swallows the exception requestFocus throws
    // when no button holds the requester, as during Downloading.
    LaunchedEffect(state::class) {
        delay(150)
        runCatching { focus.requestFocus() }
    }

    // Ready with install permission: start the install right away. Without it,
    // the settings button below is offered instead.
    LaunchedEffect(state) {
        val s = state
        // The effect is keyed on state, so this check runs again each time a new state value
        // arrives.
        if (s is UpdateState.Ready && !s.needsPermission) updater.install(activity)
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Background),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Brand mark.
            Image(
                painter = painterResource(R.drawable.sunset_brand),
                contentDescription = null,
                modifier = Modifier.height(64.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.height(20.dp))
            Text(
                stringResource(R.string.update_title, info.versionName),
                color = Cyan,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            if (info.notes.isNotBlank()) {
                Text(
                    info.notes,
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 21.sp,
                )
                Spacer(Modifier.height(8.dp))
            }
            // Bytes are shown in units of 1,048,576, so 52,428,800 bytes reads "50.0 MB".
            // Locale.US keeps a dot as the decimal separator whatever the device locale is. A zero
            // or negative size hides the line.
            if (info.sizeBytes > 0) {
                Text(
                    "%.1f MB".format(Locale.US, info.sizeBytes / 1_048_576.0),
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 13.sp,
                )
            }
            if (mandatory) {
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.update_mandatory),
                    color = Magenta,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }
            Spacer(Modifier.height(24.dp))

            // Only the part below this point changes with the state; the header above is the same
            // for every state, and Idle adds nothing. The download in the Available branch runs in
            // the screen's remembered coroutine scope, so it is cancelled if the screen leaves the
            // composition.
            when (val s = state) {
                is UpdateState.Available -> Buttons(
                    primary = stringResource(R.string.update_now),
                    onPrimary = { scope.launch { updater.download() } },
                    secondary = if (mandatory) null else stringResource(R.string.update_later),
                    onSecondary = updater::snooze,
                    focus = focus,
                )
                is UpdateState.Downloading -> {
                    LinearProgressIndicator(
                        progress = { s.progress },
                        modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                        color = Cyan,
                        trackColor = Panel,
                    )
                    Spacer(Modifier.height(10.dp))
                    // Progress is a fraction, so 0.456 shows as 45 percent, since toInt truncates.
                    Text(
                        stringResource(R.string.update_downloading, (s.progress * 100).toInt()),
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 14.sp,
                    )
                }
                is UpdateState.Ready -> {
                    // Without permission, an explanation comes before the button, and the button's
                    // label then points to settings.
                    if (s.needsPermission) {
                        Text(
                            stringResource(R.string.update_permission),
                            color = Color.White.copy(alpha = 0.85f),
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp,
                        )
                        Spacer(Modifier.height(16.dp))
                    }
                    // Both labels run the same install call; needsPermission only changes the text
                    // shown.
                    Buttons(
                        primary = stringResource(
                            if (s.needsPermission) R.string.update_open_settings else R.string.update_install,
                        ),
                        onPrimary = { updater.install(activity) },
                        secondary = if (mandatory) null else stringResource(R.string.update_later),
                        onSecondary = updater::snooze,
                        focus = focus,
                    )
                }
                is UpdateState.Failed -> {
                    Text(
                        stringResource(R.string.update_failed, s.message),
                        color = Magenta,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(16.dp))
                    // Retry is passed as a function reference and is called directly, unlike
                    // download, which is launched in a coroutine.
                    Buttons(
                        primary = stringResource(R.string.update_retry),
                        onPrimary = updater::retry,
                        secondary = if (mandatory) null else stringResource(R.string.update_later),
                        onSecondary = updater::snooze,
                        focus = focus,
                    )
                }
                UpdateState.Idle -> Unit
            }
        }
    }
}

/**
 * Lays out the action row. The primary button always carries the shared FocusRequester, which is
 * what the focus effect in UpdateScreen targets. The secondary button appears only when a label is
 * given, and UpdateScreen withholds that label for mandatory updates.
 */
@Composable
private fun Buttons(
    primary: String,
    onPrimary: () -> Unit,
    secondary: String?,
    onSecondary: () -> Unit,
    focus: FocusRequester,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
        NeonButton(primary, filled = true, onClick = onPrimary, modifier = Modifier.focusRequester(focus))
        if (secondary != null) NeonButton(secondary, filled = false, onClick = onSecondary)
    }
}

/**
 * The interaction source is handed to clickable so that its focus events drive the border. With
 * indication turned off, that Cyan border is the only focus cue. Clip comes before background so
 * the fill is rounded, and padding comes last so it sits inside the clickable area.
 */
@Composable
private fun NeonButton(text: String, filled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (filled) Magenta else Panel)
            .border(2.dp, if (focused) Cyan else Color.Transparent, RoundedCornerShape(12.dp))
            .clickable(interactionSource = source, indication = null, onClick = onClick)
            .padding(horizontal = 26.dp, vertical = 13.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = if (filled) Color.White else Cyan, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
