package com.mivizo.feature.catalog

import androidx.compose.ui.graphics.vector.ImageVector

data class DrawerEntry(
    val icon: ImageVector,
    val section: SunsetSection?,
    val label: String,
    val image: Int?,
    val go: () -> Unit,
) {
    /**
     * Builds the entry with image taken from navIconRes(section) rather than supplied by
     * the caller.
     */
    constructor(icon: ImageVector, section: SunsetSection?, label: String, go: () -> Unit) : this(icon, section, label, navIconRes(section), go)
}
