package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A nav-rail entry.
 */
internal class NavEntry(
    val label: String,
    val section: SunsetSection?,
    val icon: ImageVector? = null,
    /** Tile (only an icon) vs pill (only a label). */
    val iconOnly: Boolean = false,
    val focus: FocusRequester?,
    /** 0 = none. */
    val badge: Int = 0,
    /** What happens when the entry is activated. */
    val run: () -> Unit,
)
