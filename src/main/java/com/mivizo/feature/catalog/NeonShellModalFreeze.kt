/*
 * When modal is true, marks nav frozen and stores the current section in it; otherwise it changes
 * nothing.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

internal fun freezeModalNav(
    modal: Boolean,
    nav: NeonNavMemory,
    section: MutableState<SunsetSection>,
) {
    if (modal) {
        nav.frozen = true
        nav.sectionAtModal = section.value
    }
}
