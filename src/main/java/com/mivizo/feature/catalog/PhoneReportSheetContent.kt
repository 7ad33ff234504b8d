/*
 * Composes a request sheet inside a dialog window. invoke anchors that window to the bottom of the
 * screen and renders RequestSheetBody under the context and configuration given at construction.
 * The title, sent text, option callback, category state and send callback all pass straight to the
 * body, so the class itself only places the window and sets those local values.
 */
package com.mivizo.feature.catalog

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import com.mivizo.player.RequestSheetBody

private class PhoneReportSheetContent(
    private val context: Context,
    private val configuration: Configuration,
    private val title: RequestTitle,
    private val sent: String,
    private val option: () -> Unit,
    private val category: RequestsState,
    private val onSend: (ReportOption?) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The window is only found when invoke runs as dialog content; anywhere else it is null
        // and no gravity is set.
        val dialogWindow = (LocalView.current.parent as? DialogWindowProvider)?.window
        SideEffect { dialogWindow?.setGravity(Gravity.BOTTOM) }
        CompositionLocalProvider(
            LocalContext provides context,
            LocalConfiguration provides configuration,
        ) {
            RequestSheetBody(title, sent, option, category, onSend)
        }
    }
}
