/*
 * Wraps the diagnostics UI as a composable function object that a dialog can invoke, so that the
 * UI sees the dialog's context and configuration instead of those of the surrounding composition.
 */
package com.mivizo.player

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * Provides the dialog's context and configuration to the diagnostics content
 * selected by [variant].
 */
class DiagnosticsDialogContent(
    private val dialogContext: android.content.Context,
    private val dialogConfiguration: Configuration,
    private val showDiagnostics: MutableState<Boolean>,
    private val variant: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A new DiagnosticsContent is built each time this runs, from the shared showDiagnostics
        // state and the variant, and it reads the overridden locals.
        CompositionLocalProvider(
            LocalContext provides dialogContext,
            LocalConfiguration provides dialogConfiguration,
            content = DiagnosticsContent(showDiagnostics, variant),
        )
    }
}
