/*
 * Draws a top navigation strip that slides vertically with a visibility fraction and paints a
 * black band with a tinted radial glow behind a row of tabs. The row holds a Home button, one tab
 * per entry and a Settings tab, in that order. Clicks route through go, and each item reports
 * focus to hover along with its section. Focus changes on the row feed a TopBarStateHandler built
 * from bar. Down, Select and Enter key-downs call nav.focusWorld.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp

/**
 * Top navigation strip: Home, the section tabs and Settings.
 */
@Composable
internal fun NeonTopNavContent(
    shown: State<Float>,
    bar: TopBarState,
    nav: NeonNavMemory,
    go: (SunsetSection) -> Unit,
    large: Boolean,
    railFocus: Map<SunsetSection, FocusRequester>,
    hover: (SunsetSection?, Boolean) -> Unit,
    entries: List<NavEntry>,
    section: SunsetSection,
) {
    // The box is 88dp tall but slides by at most 69dp. At shown 0 it moves up 69dp, leaving its
    // lowest 19dp on screen, and at shown 0.5 it moves up 34.5dp.
    Box(
        Modifier.fillMaxWidth().height(64.dp + 24.dp)
            .graphicsLayer {
                // Slide the whole strip up off-screen when hidden.
                translationY = -(69.dp.toPx()) * (1f - shown.value)
            }
    ) {
        // Offscreen compositing draws this background into its own layer before it is combined
        // with the rest of the strip.
        Box(
            Modifier.fillMaxSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    drawContent()
                    // The black band covers only the top 72dp of the 88dp box, leaving the bottom
                    // 16dp unpainted by it.
                    drawRect(SolidColor(Color.Black),
                        size = size.copy(height = 72.dp.toPx()))
                    // The glow is drawn after the band, so it tints over the black. It is centred
                    // at 70% of the width and 30% of the height, with a radius of 60% of the
                    // width, and fades from NSoon at 0.22 alpha to transparent.
                    drawCircle(Brush.radialGradient(
                        listOf(NSoon.copy(0.22f), Color.Transparent),
                        center = Offset(size.width * 0.7f, size.height * 0.3f),
                        radius = size.width * 0.6f))
                }
        )
        Row(
            Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(start = 48.dp, top = 6.dp,
                    end = 48.dp)
                .onFocusChanged {
                    // A new handler is built from bar and 3 on every focus change and applied
                    // directly to the focus state.
                    TopBarStateHandler(bar, 3)(it)
                }
                .onPreviewKeyEvent {
                    // Only key-down events are acted on. Key-up and other event types return
                    // false, so they are left for other handlers.
                    if (it.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    when (it.key) {
                        // Returning true consumes the key after focus is handed to nav.focusWorld.
                        // Every other key returns false and continues to the focused child.
                        Key.DirectionDown, Key.ButtonSelect, Key.Enter -> {
                            nav.focusWorld(); true
                        }
                        else -> false
                    }
                }
                .nLayer(nav.rail, FocusDirection.Down),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Settings is a tab, not a loose gear in the corner.
            val tabH = if (large) 38.dp else 34.dp
            // If railFocus has no HOME entry, the lookup gives null, and that null is passed on as
            // the focus requester.
            NFocus(
                onClick = { go(SunsetSection.HOME) },
                modifier = Modifier.height(tabH),
                shape = RoundedCornerShape(9.dp),
                focusRequester = railFocus[SunsetSection.HOME],
                onFocus = { hover(SunsetSection.HOME, it) }
            ) { c -> NeonTopNavHome(large, c) }
            Spacer(Modifier.width(4.dp))
            // Tabs keep the order of entries, and a tab is marked selected only when its section
            // equals the current section.
            entries.forEach { e ->
                NavTab(
                    entry = e, selected = section == e.section,
                    onHover = { hover(e.section, it) })
            }
            // Settings as a tab on the same row
            NavTab(
                entry = NavEntry(
                    sectionLabel(SunsetSection.SETTINGS),
                    SunsetSection.SETTINGS,
                    Icons.Outlined.Settings, true,
                    railFocus[SunsetSection.SETTINGS],
                    run = { go(SunsetSection.SETTINGS) }),
                selected = section == SunsetSection.SETTINGS,
                onHover = { hover(SunsetSection.SETTINGS, it) })
            // The weighted spacer takes all leftover width, so the tabs stay packed against the
            // start padding.
            Spacer(Modifier.weight(1f))
        }
    }
}
