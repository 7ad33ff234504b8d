/*
 * Stores the given section's rail focus requester, or null if unmapped, as nav.rail.last.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusRequester

internal suspend fun syncNeonTopNavRail(
    nav: NeonNavMemory,
    railFocus: Map<SunsetSection, FocusRequester>,
    section: SunsetSection,
) {
    nav.rail.last = railFocus[section]
}
