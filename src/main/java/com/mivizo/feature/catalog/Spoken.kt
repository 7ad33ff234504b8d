package com.mivizo.feature.catalog

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics

/** One announcement for a screen reader from its parts; null and blank parts are left out. */
fun spokenOf(vararg parts: String?): String = parts.filterNot { it.isNullOrBlank() }.joinToString(". ")

/** Gives the node [text] as its description, announced again when it changes: at once when [assertive]. */
fun Modifier.spoken(text: String, assertive: Boolean = false): Modifier = semantics {
    contentDescription = text
    liveRegion = if (assertive) LiveRegionMode.Assertive else LiveRegionMode.Polite
}
