/*
 * When invoked, writes a fixed season number into a shared MutableIntState as a no-argument
 * callback.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState

/** "season selected" callback. */
internal class SeasonSelectAction(
    private val season: Int,
    private val seasonDelegate: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        seasonDelegate.intValue = season
    }
}
