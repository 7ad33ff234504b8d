/*
 * Prebuilt composable text slots, each reading a localized string resource when it is composed.
 * Being vals of one object, each lambda is created once and the same instance is passed on every
 * recomposition.
 */
package com.mivizo.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.mivizo.app.noche.R

/** Shared content slots for the player's buttons and labels. */
internal object ComposableSingletons {
  /**
   * The RowScope receiver lets these lambdas fill row-scoped content slots, such as a Material3
   * button's content parameter.
   */
  val lambda_1: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_close))
  }

  /**
   * Lambdas 2, 7 and 9 show the same done label as three separate instances.
   */
  val lambda_2: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_done))
  }

  val lambda_3: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_add_panel))
  }

  val lambda_4: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_tracks))
  }

  val lambda_5: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_pip))
  }

  val lambda_6: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_report))
  }

  val lambda_7: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_done))
  }

  /**
   * With no RowScope receiver, this fits plain composable parameters rather than row content.
   */
  val lambda_8: @Composable () -> Unit = {
    Text(stringResource(R.string.sunset_player_diagnostics))
  }

  val lambda_9: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_done))
  }

  /**
   * Same tracks label as lambda_4, but typed for a receiverless slot.
   */
  val lambda_10: @Composable () -> Unit = {
    Text(stringResource(R.string.sunset_player_tracks))
  }

  val lambda_11: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_subtitles_off))
  }

  val lambda_12: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sunset_player_retry))
  }

  // Close glyph in the accent colour.
  val lambda_13: @Composable RowScope.() -> Unit = {
    Text("\u2715", color = SunsetMagenta, style = MaterialTheme.typography.titleMedium)
  }
}
