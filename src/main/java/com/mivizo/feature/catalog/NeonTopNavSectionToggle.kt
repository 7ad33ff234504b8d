/*
 * Binds a two-argument section callback to one section s, forwarding each focus change as
 * onSection(s, focused).
 */
package com.mivizo.feature.catalog

class NeonTopNavSectionToggle(
    private val onSection: (SunsetSection, Boolean) -> Unit,
    private val s: SunsetSection,
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        onSection(s, focused)
    }
}
