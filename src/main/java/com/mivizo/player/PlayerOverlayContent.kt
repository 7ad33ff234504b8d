/*
 * Compose pieces for the player overlay: a diagnostics readout of playback metrics, two small
 * wrappers for composition locals and placeholders, and the catalog preview box.
 * SunsetCatalogContent picks what fills its fixed-height box in a set order: a live video panel
 * first, then the preview's artwork, then a prompt to pick something. When a preview exists, it
 * also draws a title row with a program-guide button over the bottom edge, and taps are sent to
 * the given SunsetActions. DiagnosticsPanel turns each nullable metric into a localized line,
 * falling back to a shared unknown label.
 */
package com.mivizo.player

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.Artwork
import com.mivizo.feature.catalog.BrandButton
import com.mivizo.feature.catalog.Ink
import com.mivizo.feature.catalog.Muted
import com.mivizo.feature.catalog.NavIcon
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetSection

/**
 * Lays out one localized text line per metric in a scrolling column spaced 8 dp apart. Each
 * nullable value is replaced by the unknown label, so the panel never shows a raw null.
 */
@Composable
private fun DiagnosticsPanel(
    metrics: PlaybackMetrics,
    coordinator: PlaybackCoordinator,
    activePanels: List<PlaybackPanel>
) {
    // Resolved once and reused as the fallback for first frame, resolution and decoder.
    val unknown = stringResource(R.string.sunset_player_unknown)
    Column(
        Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A first-frame time of 420 is shown as "420 ms"; null gives the unknown label.
        Text(
            stringResource(
                R.string.sunset_player_first_frame,
                metrics.firstFrameMs?.let { "${it} ms" } ?: unknown
            )
        )
        Text(
            stringResource(
                R.string.sunset_player_rebuffer,
                metrics.rebufferCount,
                metrics.rebufferDurationMs
            )
        )
        Text(stringResource(R.string.sunset_player_dropped, metrics.droppedFrames))
        // Both dimensions must be present. For example, 1920 and 1080 become "1920 × 1080", but if
        // either one is null the whole value is the unknown label.
        Text(
            stringResource(
                R.string.sunset_player_resolution,
                if (metrics.width != null && metrics.height != null) "${metrics.width} × ${metrics.height}" else unknown
            )
        )
        Text(stringResource(R.string.sunset_player_decoder, metrics.decoder ?: unknown))
        // The session limit is read under the policy's monitor.
        val policy = coordinator.policy
        // The format gets two arguments: the number of active panels and the policy's limit.
        Text(
            stringResource(
                R.string.sunset_player_sessions,
                activePanels.size,
                synchronized(policy.monitor) { policy.limit }
            )
        )
        // The error line appears only when an error code exists, and the code is turned into an
        // Int for the format argument.
        metrics.errorCode?.let { code ->
            Text(stringResource(R.string.sunset_player_error_code, code.toInt()))
        }
        Text(stringResource(R.string.sunset_player_local_metrics), style = MaterialTheme.typography.bodySmall)
    }
}

/** Provides the given context and configuration to [content]. */
@Composable
private fun ProvideHostConfiguration(
    context: Context,
    configuration: Configuration,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalContext provides context,
        LocalConfiguration provides configuration,
    ) {
        content()
    }
}

/** Shows [content], followed by [placeholder] while no item is selected. */
@Composable
private fun PreviewWithPlaceholder(
    item: CatalogItem?,
    content: @Composable () -> Unit,
    placeholder: @Composable () -> Unit,
) {
    Column {
        content()
        if (item == null) {
            placeholder()
        }
    }
}

/**
 * Renders the 180 dp preview card for the catalog screen, choosing live video, artwork or a pick
 * prompt, and adds an overlay row only when a preview item is set.
 */
@Composable
internal fun SunsetCatalogContent(
    preview: CatalogItem?,
    actions: SunsetActions,
    livePanel: PlaybackPanel?,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 8.dp)
            .height(180.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.Black)
            .then(
                if (preview != null) {
                    Modifier.clickable { actions.open(preview) }
                } else {
                    Modifier
                }
            ),
    ) {
        // The order of branches decides precedence. If both livePanel and preview are set, the
        // video surface is shown, and the title row below is still drawn over it.
        when {
            livePanel != null -> SunsetVideoSurface(
                panel = livePanel,
                modifier = Modifier.fillMaxSize(),
            )
            preview != null -> Artwork(preview, Modifier.fillMaxSize())
            else -> Column(
                Modifier.fillMaxSize().padding(20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                NavIcon(SunsetSection.LIVE, "", 40.dp, false)
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.phone_live_pick),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    stringResource(R.string.phone_live_pick_hint),
                    modifier = Modifier.padding(top = 4.dp),
                    color = Muted,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // This row is placed after the content in the Box, so it sits on top at the bottom edge.
        // The gradient runs from transparent to Ink at 0.85 alpha behind the text.
        if (preview != null) {
            Row(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Ink.copy(alpha = 0.85f))))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f lets the text column take the width the button leaves over, and the
                // title is cut to one line with an ellipsis.
                Column(Modifier.weight(1f)) {
                    Text(
                        preview.title,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Text(
                        stringResource(R.string.phone_live_expand),
                        color = Color(0xFFFF4D4D),
                        fontSize = 11.sp,
                        maxLines = 1,
                    )
                }
                // Passes the same preview item to actions.EPG that the card's tap passes to
                // actions.open.
                BrandButton(
                    stringResource(R.string.program_guide),
                    onClick = { actions.EPG(preview) },
                    secondary = true,
                )
            }
        }
    }
}
