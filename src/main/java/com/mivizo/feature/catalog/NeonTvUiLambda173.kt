/*
 * Wraps one of three composable calls, NGridChips, NSettingsTab or PhoneEventCard, behind a single
 * Function2; which one depends on the constructor that ran. The fields first to fourth hold
 * different types per variant, and invoke casts them back. A constructor's slot assignment and the
 * matching branch must therefore change together. The changed argument of invoke is not read; the
 * flags stored in index are used instead.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector

import com.mivizo.core.CatalogItem

class NeonTvUiLambda173 : Function2<Any, Any, Any> {
    val variant: Int
    val first: Any
    val second: Any
    val third: Any
    val flag: Boolean
    val fourth: Any
    val fifth: () -> Unit
    val index: Int

    constructor(
        state: SunsetUiState,
        actions: SunsetActions,
        list: List<CatalogItem>,
        flag: Boolean,
        modifier: Modifier,
        action: () -> Unit,
        changed: Int,
    ) {
        this.variant = 0
        this.first = state
        this.second = actions
        this.third = list
        this.flag = flag
        this.fourth = modifier
        this.fifth = action
        this.index = changed
    }

    /**
     * secondAction lands in fourth here but in third for the PhoneEventCard constructor, and
     * invoke reads it back from those same slots.
     */
    constructor(
        label: String,
        vector: ImageVector,
        flag: Boolean,
        requester: FocusRequester,
        action: () -> Unit,
        secondAction: () -> Unit,
        changed: Int,
    ) {
        this.variant = 1
        this.first = label
        this.second = vector
        this.flag = flag
        this.third = requester
        this.fifth = action
        this.fourth = secondAction
        this.index = changed
    }

    constructor(
        item: CatalogItem,
        event: PhoneEvent,
        flag: Boolean,
        action: () -> Unit,
        secondAction: () -> Unit,
        modifier: Modifier,
        changed: Int,
    ) {
        this.variant = 2
        this.first = item
        this.second = event
        this.fifth = action
        this.flag = flag
        this.fourth = modifier
        this.third = secondAction
        this.index = changed
    }

    override fun invoke(
        rawComposer: Any,
        changed: Any,
    ): Any {
        // The cast throws ClassCastException if the caller passes anything other than a
        // ComposerImpl.
        val composer = rawComposer as ComposerImpl

        // Example: a stored index of 6 becomes 7 after ORing with 1, before it is passed through
        // updateChangedFlags. Every variant receives this same value.
        val changedFlags = AnchoredGroupPath.updateChangedFlags(index or 1)

        return when (variant) {
            0 ->
                NGridChips(
                    first as SunsetUiState,
                    second as SunsetActions,
                    third as List<CatalogItem>,
                    flag,
                    fourth as Modifier,
                    fifth,
                    composer,
                    changedFlags,
                )

            // fifth and fourth are passed in the same order in which the constructor received
            // action and secondAction.
            1 ->
                NSettingsTab(
                    first as String,
                    second as ImageVector,
                    flag,
                    third as FocusRequester,
                    fifth,
                    fourth as () -> Unit,
                    composer,
                    changedFlags,
                )

            else ->
                PhoneEventCard(
                    first as CatalogItem,
                    second as PhoneEvent,
                    flag,
                    fifth,
                    third as () -> Unit,
                    fourth as Modifier,
                    composer,
                    changedFlags,
                )
        }
    }
}
