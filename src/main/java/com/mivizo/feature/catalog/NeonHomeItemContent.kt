/*
 * Draws one of five small pieces of list content, chosen by the integer kind, and casts the
 * untyped state to the type that branch reads. A state of the wrong type for its kind throws
 * ClassCastException during composition.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

/**
 * Item content shared by several lists; [kind] selects which content is drawn
 * and [state] carries the value that content reads.
 */
internal class NeonHomeItemContent(private val kind: Int, private val state: Any?) {
	@Composable
	fun invoke() {
		when (kind) {
			// Kind 0 needs a SunsetUiState, and the body text shows its item count.
			0 -> {
				// Sync card: title, item count and an indeterminate progress bar
				Column(
					modifier = Modifier
						.padding(start = EDGE, end = EDGE)
						.fillMaxWidth()
						.background(NPanel, RoundedCornerShape(12.dp))
						.border(1.dp, NOutline, RoundedCornerShape(12.dp))
						.padding(16.dp),
					verticalArrangement = Arrangement.spacedBy(8.dp)
				) {
					Text(stringResource(R.string.home_sync_title), style = NType.label)
					Text(
						stringResource(R.string.home_sync_body, (state as SunsetUiState).items.size),
						style = NType.caption
					)
					LinearProgressIndicator(
						modifier = Modifier.fillMaxWidth().height(3.dp),
						color = NCyan,
						trackColor = NOutline,
						strokeCap = StrokeCap.Butt,
						gapSize = 0.dp
					)
				}
			}
			// Kind 1 needs a no-argument callback, which runs when the row is clicked.
			1 -> {
				@Suppress("UNCHECKED_CAST")
				val onClearHistory = state as () -> Unit
				// Keyed on the callback, so the wrapper stays the same lambda across
				// recompositions until a different callback arrives.
				val onClick = remember(onClearHistory) { { onClearHistory() } }
				NSettingRow(
					"Borrar historial",
					"Quita \"Continuar viendo\"",
					destructive = true,
					onClick = onClick
				)
			}
			2 -> {
				// The query is trimmed, so a query of "  abc " appears as "abc" in the
				// empty-result message.
				Text(
					stringResource(R.string.requests_none, (state as RequestsState).query.trim()),
					color = PMuted
				)
			}
			3 -> {
				// Kind 3 needs a TmdbFicha and shows only its cast.
				DetailCast((state as TmdbFicha).cast)
			}
			else -> {
				// Every other kind, negative ones included, reads a MutableState<Boolean>. Reading
				// value here makes any change to it recompose this text, with true showing the
				// fill label and false the fit label.
				@Suppress("UNCHECKED_CAST")
				val fill = (state as MutableState<Boolean>).value
				Text(stringResource(if (fill) R.string.sunset_player_fill else R.string.sunset_player_fit))
			}
		}
	}

}
