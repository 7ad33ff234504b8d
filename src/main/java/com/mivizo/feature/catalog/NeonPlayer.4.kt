package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

/**
 * An "add channel" cell in the multi-slot grid: shows the slot number and either
 * a prompt to choose a channel or a notice that no channel can be added.
 */
@Composable
internal fun NeonAddCell(selected: Boolean, canChoose: Boolean, channelCount: Int, nextSlot: Int) {
    // The selection frame is the last child of this Box, so it draws over the panel and text
    // instead of beneath them.
    Box(Modifier.fillMaxSize().background(NPanel, RectangleShape), contentAlignment = Alignment.Center) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Slot numbers are shown 1-based.
            Text(androidx.compose.ui.res.stringResource(R.string.multi_slot_number, nextSlot + 1), style = NType.caption)
            // When no channel can be chosen, the notice gets channelCount as its format argument.
            if (canChoose) {
                Text(
                    androidx.compose.ui.res.stringResource(R.string.multi_choose_channel),
                    style = NType.section.copy(color = if (selected) Color.White else NMuted),
                )
            } else {
                // Horizontal padding keeps the longer notice off the cell edges.
                Text(
                    androidx.compose.ui.res.stringResource(R.string.multi_add_unavailable, channelCount),
                    style = NType.body.copy(color = NMuted),
                    modifier = Modifier.padding(horizontal = 24.dp),
                )
            }
        }
        // Frame around the selected cell.
        if (selected) Box(Modifier.fillMaxSize().border(3.dp, NCyan, RectangleShape))
    }
}

/** The sleep screen: a notice that the sleep timer has finished, with a hint on how to resume. */
@Composable
internal fun BoxScope.NeonAsleepView() {
    // Modifier.align needs the BoxScope receiver and centers the whole column in the parent box.
    Column(
        Modifier.align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            androidx.compose.ui.res.stringResource(R.string.player_menu_sleep),
            style = NType.caption.copy(color = NCyan, fontWeight = FontWeight.Bold, letterSpacing = 2.sp),
        )
        // Separate spacers are used because the gaps differ: 10dp after the caption, 8dp after the
        // title.
        Spacer(Modifier.height(10.dp))
        Text(
            androidx.compose.ui.res.stringResource(R.string.player_sleep_done),
            style = NType.title,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            androidx.compose.ui.res.stringResource(R.string.player_sleep_resume),
            style = NType.body.copy(color = NMuted),
        )
    }
}
