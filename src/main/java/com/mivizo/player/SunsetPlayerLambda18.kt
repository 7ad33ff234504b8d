/*
 * Renders one of four composable bodies, picked by classId, from four untyped fields that each
 * branch casts to the types it needs. Branch 0 lists track choices, branch 1 wraps NHomeStage in a
 * drawer sheet, branch 2 shows category chips, and any other id shows a confirm dialog under a
 * provided context and configuration. The same field holds different things in each branch, so the
 * values passed in must match the casts of the branch that classId selects.
 */
package com.mivizo.player

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.C
import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.CategoryChips
import com.mivizo.feature.catalog.ConfirmDialog
import com.mivizo.feature.catalog.NHomeStage
import com.mivizo.feature.catalog.Panel
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetUiState

class SunsetPlayerLambda18(
    private val choices: Any?,
    private val selected: Any?,
    private val showTracksDelegate: Any?,
    private val dialogContext: Any?,
    private val classId: Int,
) {
    /**
     * Maps configuration, actions, state and context onto choices, selected, showTracksDelegate
     * and dialogContext with classId 3, which is the order the else branch casts them in.
     */
    constructor(
        context: Context,
        configuration: Configuration,
        actions: SunsetActions,
        state: MutableState<*>,
    ) : this(configuration, actions, state, context, 3)

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> Column(Modifier.verticalScroll(rememberScrollState())) {
                val panel = this@SunsetPlayerLambda18.selected as PlaybackPanel
                val showTracks = showTracksDelegate as MutableState<Boolean>
                val localChoices = choices as List<TrackChoice>
                // Only offer the extra action when a text track is available.
                if (localChoices.any { it.type == C.TRACK_TYPE_TEXT }) TextButton(
                    onClick = { panel.toggleTracks(showTracks) },
                    content = ComposableSingletons.lambda_11,
                )
                // Each button's label is built with dialogContext, so in this branch that field
                // must hold a Context; each click passes its choice and the showTracks state to
                // panel.selectTrack.
                localChoices.forEach { choice ->
                    val context = dialogContext as android.content.Context
                    TextButton(
                        onClick = { panel.selectTrack(choice, showTracks) },
                        content = { Text(choice.label(context)) },
                    )
                }
            }
            // In the drawer branch, selected holds the UI state, choices the actions,
            // showTracksDelegate the row state and dialogContext the drawer callback.
            1 -> ModalDrawerSheet(
                drawerContainerColor = Panel,
                drawerContentColor = Color.White,
                content = {
                    val state = selected as SunsetUiState
                    NHomeStage(
                        actions = choices as SunsetActions,
                        state = state,
                        rowState = showTracksDelegate as MutableState<*>,
                        onDrawer = dialogContext as (Boolean) -> Unit,
                    )
                },
            )
            2 -> Column(Modifier) {
                // The selected composable is drawn only when choices holds a non-null CatalogItem;
                // if choices is null the cast still succeeds, the composable is skipped and the
                // chips are still shown.
                if ((choices as CatalogItem?) != null) (selected as @Composable () -> Unit)()
                // Here showTracksDelegate carries the UI state and dialogContext the actions, the
                // reverse of their roles in branch 0; the last argument is always false.
                CategoryChips(showTracksDelegate as SunsetUiState, dialogContext as SunsetActions, false)
            }
            else -> CompositionLocalProvider(
                LocalContext provides dialogContext as android.content.Context,
                LocalConfiguration provides choices as android.content.res.Configuration,
            ) {
                // Any LocalContext or LocalConfiguration read inside the dialog sees the values
                // provided just above, not the ones around this composable.
                ConfirmDialog(
                    actions = selected as SunsetActions,
                    rows = showTracksDelegate as MutableState<Boolean>,
                )
            }
        }
    }
}
