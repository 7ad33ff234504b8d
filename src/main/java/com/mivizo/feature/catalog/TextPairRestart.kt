/*
 * Keeps two strings and change flags so the matching composable can be called again; kinds 0 and 1
 * pick their own composable and every other value goes to SettingsValue.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recomposition callback for composables taking two strings; [kind] picks the composable. */
class TextPairRestart(
    @JvmField val changed: Int,
    @JvmField val kind: Int,
    @JvmField val first: String,
    @JvmField val second: String,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        when (kind) {
            0 -> {
                // Bit 0 is ORed into the saved flags in each branch; the force argument is never
                // read.
                val flags = updateChangedFlags(changed or 1)
                NInfo(first, second, composer, flags)
            }
            1 -> {
                val flags = updateChangedFlags(changed or 1)
                NeonSplash(first, second, composer, flags)
            }
            else -> {
                val flags = updateChangedFlags(changed or 1)
                SettingsValue(first, second, composer, flags)
            }
        }
    }
}
