/*
 * Holds the arguments of one call to NSettingRow or NSportChip and replays that call when it is
 * invoked with a composer. Each constructor fixes classId and stores the arguments in its own
 * order. As a result, value carries a Boolean? for classId 0 and an Int? for classId 1, and invoke
 * casts it back to match.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester

// Restart lambda shared by NSettingRow (classId 0) and NSportChip (classId 1).
class NeonTvUiKtExternalSyntheticLambda3 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val title: String
    val subtitle: String
    /**
     * Typed as Any? so one field can carry both shapes. Each constructor sets classId and value
     * together, so they cannot disagree.
     */
    val value: Any?
    val checked: Boolean
    val enabled: Boolean
    val focusRequester: FocusRequester
    val onClick: Function0<*>
    val changed: Int
    val defaults: Int

    constructor(
        title: String,
        subtitle: String,
        value: Boolean?,
        checked: Boolean,
        enabled: Boolean,
        focusRequester: FocusRequester,
        onClick: Function0<*>,
        changed: Int,
        defaults: Int
    ) {
        classId = 0
        this.title = title
        this.subtitle = subtitle
        this.value = value
        this.checked = checked
        this.enabled = enabled
        this.focusRequester = focusRequester
        this.onClick = onClick
        this.changed = changed
        this.defaults = defaults
    }

    constructor(
        title: String,
        checked: Boolean,
        onClick: Function0<*>,
        focusRequester: FocusRequester,
        value: Int?,
        subtitle: String,
        enabled: Boolean,
        changed: Int,
        defaults: Int
    ) {
        classId = 1
        this.title = title
        this.checked = checked
        this.onClick = onClick
        this.focusRequester = focusRequester
        this.value = value
        this.subtitle = subtitle
        this.enabled = enabled
        this.changed = changed
        this.defaults = defaults
    }

    /**
     * p1 must be a ComposerImpl or the cast throws ClassCastException. p2 is ignored, and Unit is
     * always returned.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                // changed is passed with bit 0 forced on by changed or 1 before going through
                // updateChangedFlags. defaults is forwarded unchanged.
                NeonTvUiKt.NSettingRow(title, subtitle, value as Boolean?, checked, enabled, focusRequester, onClick, composer, AnchoredGroupPath.updateChangedFlags(changed or 1), defaults)
            }
            else -> {
                val composer = p1 as ComposerImpl
                NeonTvUiKt.NSportChip(title, checked, onClick, focusRequester, value as Int?, subtitle, enabled, composer, AnchoredGroupPath.updateChangedFlags(changed or 1), defaults)
            }
        }
        return Unit
    }
}
