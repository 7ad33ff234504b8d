package com.mivizo.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.player.PlaybackPanel
import com.mivizo.player.SunsetVideoSurface
import androidx.compose.ui.res.stringResource

/*
 * Draws one playback cell, covering the video surface, the loading or error
 * overlay, the live badge, the audio indicator and the title strip.
 */
@Composable
fun NeonCell(panel: PlaybackPanel, focused: Boolean, active: Boolean, paused: Boolean) {
    // Children stack in order: video first, then the overlays on top.
    Box(Modifier.fillMaxSize().background(NInk)) {
        // The surface is active only when the cell is active and not paused. A paused cell keeps
        // its panel but reports inactive.
        SunsetVideoSurface(
            panel = panel,
            modifier = Modifier.fillMaxSize(),
            isActive = active && !paused,
            keepScreenOn = true,
        )
        val centre = Modifier.align(Alignment.Center)
        // Retrying takes precedence over an error code, and an error code over buffering, so at
        // most one centred overlay shows. With none of the three set, the centre stays empty.
        if (panel.retrying) NLoading(stringResource(R.string.player_loading), centre, true)
        else {
            val errorCode = panel.errorCode
            when {
                errorCode != null ->
                    Text(stringResource(R.string.player_no_signal_code, errorCode),
                        style = NType.body, modifier = centre.padding(horizontal = 16.dp),
                        overflow = TextOverflow.Ellipsis, maxLines = 2)
                panel.isBuffering -> NLoading(stringResource(R.string.player_loading), centre, true)
            }
        }
        // Live badge
        Row(Modifier.align(Alignment.TopStart).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // A 6dp square with 3dp corner radius renders as a circle.
            Box(Modifier.size(6.dp).background(NLive, androidx.compose.foundation.shape.RoundedCornerShape(3.dp)))
            Spacer(Modifier.width(4.dp))
            Text(stringResource(R.string.player_live_badge),
                style = NType.caption.copy(
                    color = androidx.compose.ui.graphics.Color.White,
                    fontWeight = FontWeight.Bold, fontSize = 11.sp, lineHeight = 13.sp))
        }
        // Audio indicator on the focused cell.
        if (focused) Row(
            Modifier.align(Alignment.TopEnd).padding(10.dp).background(
                androidx.compose.ui.graphics.Color(0xCC0A0A0F), androidx.compose.foundation.shape.RoundedCornerShape(8.dp)
            ).padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Read once so the icon, its tint and the label always agree.
            val audible = panel.isAudible
            Icon(
                if (audible) androidx.compose.material.icons.Icons.Filled.GraphicEq
                else androidx.compose.material.icons.Icons.Filled.VolumeOff,
                null, Modifier.size(18.dp), if (audible) NCyan else NMuted,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                stringResource(if (audible) R.string.multi_audio else R.string.multi_no_audio),
                style = NType.caption.copy(color = androidx.compose.ui.graphics.Color.White, fontWeight = FontWeight.Bold, letterSpacing = 1.sp),
            )
        }
        // Title strip over a fade to dark.
        val label = EventTeams.displayNameIfEvent(panel.request.title)
        // Limited to one line with an ellipsis. The gradient runs from transparent to dark so the
        // text stays readable over bright video.
        Text(
            label,
            modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                .background(androidx.compose.ui.graphics.Brush.verticalGradient(
                    listOf(androidx.compose.ui.graphics.Color.Transparent, androidx.compose.ui.graphics.Color(0xCC0A0A0F))))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            style = NType.label, overflow = TextOverflow.Ellipsis, maxLines = 1,
        )
        // Drawn last so the focus border sits above the video, overlays and title strip, since a
        // Box paints children in declaration order.
        if (focused) Box(Modifier.fillMaxSize().border(3.dp, NCyan, androidx.compose.ui.graphics.RectangleShape))
    }
}
