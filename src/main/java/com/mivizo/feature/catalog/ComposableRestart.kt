/*
 * Holds up to three arguments plus change flags so a composable can be called again on
 * recomposition; invoke switches on kind and casts the stored slots back to the types that
 * composable expects. Which slot feeds which parameter depends on both kind and the constructor
 * used.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.DialogProperties

import com.mivizo.player.PlaybackCoordinator

/** Recomposition callback for composables taking three arguments; [kind] picks the composable. */
class ComposableRestart : (Composer, Int) -> Unit {
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val changed: Int

    /**
     * Stores arguments in call order, but kinds 1 to 3 read third before second, so here (a, b, c)
     * reaches NeonLogin as (a, c, b).
     */
    constructor(first: Any?, second: Any?, third: Any?, changed: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.changed = changed
    }

    /** Like the five-argument form, but the second and third objects go to swapped slots. */
    @Suppress("UNUSED_PARAMETER")
    constructor(first: Any?, third: Any?, second: Any?, changed: Int, kind: Int, swapped: Boolean) {
        // The Boolean only selects this overload: its second argument lands in third, so for kinds
        // 1 to 3 (a, b, c) reaches the composable as (a, b, c).
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
        this.changed = changed
    }

    /**
     * Fixes kind at 4 and fills the slots so that invoke passes onDismiss, properties and content
     * back to LocalizedDialog in that order.
     */
    constructor(onDismiss: () -> Unit, properties: DialogProperties, content: ComposableLambdaImpl, changed: Int) {
        this.kind = 4
        this.second = onDismiss
        this.first = properties
        this.third = content
        this.changed = changed
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, force: Int) {
        when (kind) {
            0 -> {
                // Each branch ORs bit 0 into the saved flags before updateChangedFlags; the force
                // argument of invoke is never read.
                val flags = updateChangedFlags(changed or 1)
                NSearchChip(first as String, second as () -> Unit, third as FocusRequester, composer, flags)
            }
            1 -> {
                val flags = updateChangedFlags(changed or 1)
                NCastRow(first as List<Nothing>, third as FocusRequester, second as FocusRequester, composer, flags)
            }
            2 -> {
                val flags = updateChangedFlags(changed or 1)
                NeonLogin(first as SunsetUiState, third as SunsetActions, second as () -> Unit, composer, flags)
            }
            3 -> {
                val flags = updateChangedFlags(changed or 1)
                PhoneReportSheet(first as ReportTarget, third as (Any?) -> Unit, second as () -> Unit, composer, flags)
            }
            4 -> {
                val flags = updateChangedFlags(changed or 1)
                val properties = first as DialogProperties
                val content = third as ComposableLambdaImpl
                LocalizedDialog(second as () -> Unit, properties, content, composer, flags)
            }
            else -> {
                // Every kind outside 0 to 4 lands here, including 5.
                val flags = updateChangedFlags(changed or 1)
                TvLiveBrowser(first as SunsetUiState, second as SunsetActions, third as PlaybackCoordinator, composer, flags)
            }
        }
    }
}
