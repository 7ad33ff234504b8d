/*
 * Shows a report sheet as a dialog pinned to the bottom of the screen. It creates the category and
 * the option and sent states for the current target, then hands them to ReportSheetBody together
 * with onSend. Once sent holds a result, the sheet closes itself two seconds later.
 */
package com.mivizo.feature.catalog

import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.mivizo.player.ReportSheetBody
import kotlinx.coroutines.delay

private val SheetBg = Color(0xFF16161D)

@Composable
internal fun PhoneReportSheet(target: ReportTarget, onSend: (String) -> Boolean, onDismiss: () -> Unit) {
    // Recomputed only when the target's kind changes.
    val category = remember(target.kind) { forKind(target.kind) }
    // Resets to null whenever the target key changes, so a new target starts with no option
    // chosen.
    val option = remember(target.key) { mutableStateOf<ReportOption?>(null) }
    // A null value means no result yet; either true or false starts the close timer below.
    val sent = remember(target.key) { mutableStateOf<Boolean?>(null) }
    // Close the sheet a moment after a result has been shown.
    LaunchedEffect(sent.value) {
        // The effect is keyed on sent.value, so if the value changes again before the delay ends,
        // the pending close is cancelled and the effect restarts.
        if (sent.value != null) {
            delay(2000)
            onDismiss()
        }
    }
    // Read outside the Dialog so that the caller's context and configuration can be provided again
    // inside the dialog content.
    val parentContext = LocalContext.current
    val parentConfiguration = LocalConfiguration.current
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties()) {
        // This is null when the view's parent is not a DialogWindowProvider, and the gravity is
        // then left unchanged.
        val dialogWindow = (LocalView.current.parent as? DialogWindowProvider)?.window
        // Runs after every composition and keeps the dialog window anchored to the bottom.
        SideEffect { dialogWindow?.setGravity(Gravity.BOTTOM) }
        CompositionLocalProvider(
            LocalContext provides parentContext,
            LocalConfiguration provides parentConfiguration,
        ) {
            ReportSheetBody(target, sent, onSend, category, option)
        }
    }
}

private val ChipLine = Color(0xFF3A3A46)

private val Pink = Color(0xFFC71A86)

