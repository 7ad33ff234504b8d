/*
 * Each constructor stores its arguments in shared untyped fields and fixes classId: 0 for
 * NWelcomePanel, 1 for NeonConfirm, 2 for NRequestOption and 3 for SunsetField. invoke casts the
 * fields back and calls that composable with the given composer. Each field holds a different type
 * per constructor, so a constructor and its invoke branch must change together, or the casts fail
 * at run time.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector

// Recompose callback; classId selects which composable is restarted.
class NeonTvUiKtExternalSyntheticLambda63 : (ComposerImpl, Int) -> Unit {
    /**
     * Set only by the constructors to 0 to 3. invoke treats any value other than 0, 1 or 2 as the
     * SunsetField case.
     */
    private val classId: Int
    private val label: String
    private val detail: String
    /**
     * Holds a FocusRequester for classId 0 and 2, onCancel for 1, and onValueChange for 3.
     */
    private val requesterOrCallback: Any
    /**
     * Holds onClick for classId 0, onConfirm for 1, function0 for 2, and KeyboardOptions for 3.
     */
    private val callbackOrOptions: Any
    /**
     * Holds a Modifier for classId 0, confirmText for 1, the icon for 2, and KeyboardActions for
     * 3.
     */
    private val extraArg: Any
    /**
     * Every constructor fills this from updateKt. The last Int parameter, even where it is named
     * modifier, goes into defaults.
     */
    private val changed: Int
    private val defaults: Int

    constructor(
        label: String,
        onValueChange: (String) -> Unit,
        detail: String,
        options: KeyboardOptions,
        actions: KeyboardActions,
        updateKt: Int,
        modifier: Int
    ) {
        this.classId = 3
        this.label = label
        this.requesterOrCallback = onValueChange
        this.detail = detail
        this.callbackOrOptions = options
        this.extraArg = actions
        this.changed = updateKt
        this.defaults = modifier
    }

    constructor(
        label: String,
        detail: String,
        focusRequester: FocusRequester,
        onClick: () -> Unit,
        modifier: Modifier,
        updateKt: Int,
        modifier1: Int
    ) {
        this.classId = 0
        this.label = label
        this.detail = detail
        this.requesterOrCallback = focusRequester
        this.callbackOrOptions = onClick
        this.extraArg = modifier
        this.changed = updateKt
        this.defaults = modifier1
    }

    constructor(
        label: String,
        detail: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        confirmText: String,
        updateKt: Int,
        modifier: Int
    ) {
        this.classId = 1
        this.label = label
        this.detail = detail
        // onConfirm and onCancel are stored in the reverse order of their fields. invoke passes
        // callbackOrOptions first, so NeonConfirm still gets confirm then cancel.
        this.callbackOrOptions = onConfirm
        this.requesterOrCallback = onCancel
        this.extraArg = confirmText
        this.changed = updateKt
        this.defaults = modifier
    }

    constructor(
        label: String,
        icon: ImageVector,
        detail: String,
        function0: () -> Unit,
        focusRequester: FocusRequester,
        updateKt: Int,
        modifier: Int
    ) {
        this.classId = 2
        this.label = label
        // The icon is the second parameter here and goes into extraArg; invoke puts it back in
        // second position.
        this.extraArg = icon
        this.detail = detail
        this.callbackOrOptions = function0
        this.requesterOrCallback = focusRequester
        this.changed = updateKt
        this.defaults = modifier
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(payload1: ComposerImpl, payload2: Int) {
        when (this.classId) {
            0 -> {
                // The lowest bit of changed is set before it goes through updateChangedFlags, for
                // example 6 becomes 7. Every branch does the same.
                val updateKt = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NWelcomePanel(
                    label,
                    detail,
                    requesterOrCallback as FocusRequester,
                    callbackOrOptions as () -> Unit,
                    extraArg as Modifier,
                    payload1,
                    updateKt,
                    defaults
                )
            }
            1 -> {
                val updateKt = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NeonConfirm(
                    label,
                    detail,
                    callbackOrOptions as () -> Unit,
                    requesterOrCallback as () -> Unit,
                    extraArg as String,
                    payload1,
                    updateKt,
                    defaults
                )
            }
            2 -> {
                val updateKt = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NRequestOption(
                    label,
                    extraArg as ImageVector,
                    detail,
                    callbackOrOptions as () -> Unit,
                    requesterOrCallback as FocusRequester,
                    payload1,
                    updateKt,
                    defaults
                )
            }
            else -> {
                val updateKt = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // This branch covers classId 3, the value set by the first constructor.
                SunsetField(
                    label,
                    requesterOrCallback as (String) -> Unit,
                    detail,
                    callbackOrOptions as KeyboardOptions,
                    extraArg as KeyboardActions,
                    payload1,
                    updateKt,
                    defaults
                )
            }
        }
    }
}
