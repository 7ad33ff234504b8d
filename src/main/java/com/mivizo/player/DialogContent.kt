/*
 * Wraps any composable content as a function object that a dialog can invoke, swapping in the
 * dialog's context and configuration for the composition locals that the content reads.
 */
package com.mivizo.player

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * Provides the dialog's context and configuration to the wrapped content.
 */
class DialogContent(
    private val dialogContext: android.content.Context,
    private val dialogConfiguration: Configuration,
    private val content: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CompositionLocalProvider(
            LocalContext provides dialogContext,
            LocalConfiguration provides dialogConfiguration,
        ) {
            // Only code composed inside this lambda sees the overridden context and configuration;
            // outside it, the caller's values apply.
            content()
        }
    }

}
