package com.mivizo.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A Dialog whose content resolves strings in the app's chosen language: the dialog composes in a
 * window of its own, so the host's (localized) context and configuration are provided again inside.
 */
@Composable
fun LocalizedDialog(onDismissRequest: () -> Unit, properties: DialogProperties, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    Dialog(onDismissRequest = onDismissRequest, properties = properties) {
        CompositionLocalProvider(LocalContext provides context, LocalConfiguration provides configuration, content = content)
    }
}
