/*
 * Re-runs one of two reminder banners with the stored text, click handler, modifier and changed
 * mask, and classId picks which: 0 calls NeonTvUiKt.NReminderBanner, and any other value calls
 * PhoneEventsKt.PhoneReminderBanner.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class NeonTvUiKtExternalSyntheticLambda65(
    val text: String,
    val onClick: () -> Unit,
    val modifier: Modifier,
    val changed: Int,
    // Selects which of the merged restart bodies runs.
    val classId: Int,
) : (ComposerImpl, Int) -> Unit {

    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (classId) {
            0 -> {
                // Sets the lowest bit of the stored changed value before updateChangedFlags and
                // forwards the given composer; the flags argument is never read.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NeonTvUiKt.NReminderBanner(text, onClick, modifier, composer, updateChangedFlags)
            }
            else -> {
                // Same mask step as branch 0 and only the callee differs, so classId 1 or any
                // other non-zero value ends up here.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                PhoneEventsKt.PhoneReminderBanner(text, onClick, modifier, composer, updateChangedFlags)
            }
        }
    }
}
