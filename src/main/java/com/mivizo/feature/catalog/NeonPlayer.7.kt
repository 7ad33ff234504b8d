package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

@Composable
fun BoxScope.NeonEmptyView(
  pending: Pending?,
  count: Int,
  index: Int,
) {
  // Clock and queue position at the top end; tuning status or the empty
  // message in the centre.
  val now = rememberNowSeconds()
  Row(
    Modifier
      .align(Alignment.TopEnd)
      .padding(horizontal = 48.dp, vertical = 32.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(hhmm(now), style = NType.label)
    // The position is hidden when the queue is empty, so "1 / 0" never appears.
    if (count > 0) {
      Text(
        "  ·  ${(if (index < 0) 0 else index) + 1} / $count",
        style = NType.label.copy(color = NMuted),
      )
    }
  }
  Column(
    Modifier.align(Alignment.Center),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // A pending tune takes precedence over the empty message.
    if (pending != null) {
      Text(stringResource(R.string.player_tuning), style = NType.title)
      Spacer(Modifier.height(8.dp))
      Text(
        pending.target.title,
        style = NType.body.copy(color = NMuted),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
      )
    } else {
      Text(
        stringResource(R.string.player_empty),
        style = NType.body.copy(color = NMuted)
      )
    }
  }
}

/**
 * Multi-view grid filling the box, with an optional one-line hint pill at the
 * top centre.
 */
@Composable
fun BoxScope.NeonMultiView(
  live: List<Channel>,
  order: List<Int>,
  tune: Int,
  interactive: Boolean,
  expanded: Boolean,
  focus: Int,
  weighted: Boolean,
  hint: Boolean,
) {
  BoxWithConstraints(Modifier.fillMaxSize()) {
    neonMultiViewContent(
      weighted = weighted,
      focus = focus,
      interactive = interactive,
      expanded = expanded,
      order = order,
      tune = tune,
      live = live,
    )
  }
  // Drawn after the grid, so the pill sits on top of it.
  if (hint) {
    Text(
      stringResource(R.string.multi_hint),
      style = NType.caption,
      maxLines = 1,
      modifier = Modifier
        .align(Alignment.TopCenter)
        .padding(top = 32.dp)
        .background(Color(0xB30A0A0F), RoundedCornerShape(8.dp))
        .padding(horizontal = 12.dp, vertical = 4.dp)
    )
  }
}
