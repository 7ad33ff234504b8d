/*
 * Re-runs NEpgProgress as a two-argument function. invoke casts its first argument to the
 * ComposerImpl and passes it, along with the stored entry, time, modifier, flag and extra flags.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.mivizo.core.EpgEntry

private class EpgProgressLambda(private val entry: com.mivizo.core.EpgEntry, private val timeMillis: Long, private val modifier: Modifier, private val flag: Boolean, private val changed: Int, private val extraFlags: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as ComposerImpl; p2 as Int
        // The lowest bit of changed is set before the AnchoredGroupPath.updateChangedFlags call.
        // For example, changed = 6 becomes 7.
        NEpgProgress(entry, timeMillis, modifier, flag, composer, AnchoredGroupPath.updateChangedFlags(changed or 0b0000_0001), extraFlags)
    }
}
