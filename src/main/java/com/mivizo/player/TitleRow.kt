/*
 * Draws the player's top row. The left column shows the selected request's title, or a string
 * resource when nothing is selected, plus a live label for LIVE content. A stop button sits on the
 * right. Long-pressing the title replaces the panels state with a fresh PanelsState and flips the
 * diagnostics flag. Both are MutableState values passed in, so anything reading them recomposes.
 */
package com.mivizo.player

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.core.ContentKind
import com.mivizo.core.WatchProgress

// Title, live badge and close button for the player HUD.
internal class TitleRow(
  private val panelsDelegate: MutableState<PanelsState>,
  private val coordinator: PlaybackCoordinator,
  private val currentProgressCallbackDelegate: MutableState<((WatchProgress) -> Unit)?>,
  private val onClose: () -> Unit,
  private val showDiagnosticsDelegate: MutableState<Boolean>,
  private val selected: PlaybackPanel?
) {
  /**
   * As an operator, an instance is called like a composable function.
   */
  @OptIn(ExperimentalFoundationApi::class)
  @Composable
  operator fun invoke() {
    Row(
      Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.Top
    ) {
      // The weight makes the column take the width the button leaves, so a long title is cut with
      // an ellipsis instead of pushing the stop button off the row.
      Column(
        Modifier
          .weight(1f)
          // Only the long-press does anything; a plain click is ignored.
          .combinedClickable(
            onLongClick = {
              panelsDelegate.value = PanelsState()
              showDiagnosticsDelegate.value = !showDiagnosticsDelegate.value
            },
            onClick = {}
          )
      ) {
        val selectedRequest = selected?.request
        Text(
          text = selectedRequest?.title
            ?: stringResource(R.string.sunset_player_title),
          color = Color.White,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
          style = MaterialTheme.typography.titleLarge
        )
        // A null selection or any non-LIVE kind shows no label.
        if (selectedRequest?.kind == ContentKind.LIVE) {
          Text(
            text = stringResource(R.string.sunset_player_live),
            color = SunsetCyan,
            style = MaterialTheme.typography.labelMedium
          )
        }
      }
      // The delegate is read inside the lambda, so the coordinator gets the progress callback
      // current at tap time, possibly null, rather than the one seen at composition.
      TextButton(
        onClick = { coordinator.close(onClose, currentProgressCallbackDelegate.value) }
      ) {
        Text(stringResource(R.string.sunset_player_stop))
      }
    }
  }
}
