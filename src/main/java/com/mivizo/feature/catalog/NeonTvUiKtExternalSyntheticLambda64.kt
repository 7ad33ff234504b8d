/*
 * Holds the arguments of either NButton (classId 0) or NeonTopNav (classId 1) in shared fields and
 * replays the call when invoked with a composer. The two Int fields swap roles between the cases.
 * For NButton, firstInt is the source of the changed flags and secondInt is passed last. For
 * NeonTopNav, firstInt is an ordinary argument and secondInt supplies the flags. Editing either
 * constructor means checking the matching casts and argument order in invoke.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector

// Recompose callback; classId selects which composable is restarted.
class NeonTvUiKtExternalSyntheticLambda64 : (ComposerImpl, Int) -> Unit {
    /**
     * Only the constructors set this, to 0 or 1; any value other than 0 is replayed as NeonTopNav.
     */
    private val classId: Int
    /**
     * Holds the NButton title String or the NeonTopNav SunsetSection; invoke casts to the type
     * matching classId.
     */
    private val titleOrSection: Any
    private val primaryAction: () -> Unit
    private val modifierOrActions: Any
    /**
     * Holds the ImageVector for NButton or the account map for NeonTopNav.
     */
    private val iconOrMap: Any
    /**
     * flag is isSelected for NButton and isMobile for NeonTopNav. secondFlag is enabled for
     * NButton and updateKt2 for NeonTopNav.
     */
    private val flag: Boolean
    /**
     * Holds a FocusRequester for NButton or a TopBarState for NeonTopNav.
     */
    private val requesterOrTopBar: Any
    private val secondaryAction: () -> Unit
    private val secondFlag: Boolean
    /**
     * For NButton, this supplies the changed bits. For NeonTopNav, it is passed through unchanged,
     * before secondFlag.
     */
    private val firstInt: Int
    /**
     * For NButton, this is passed as the final argument. For NeonTopNav, it is the source of the
     * changed bits.
     */
    private val secondInt: Int

    constructor(
        sunsetSection: SunsetSection,
        isMobile: Boolean,
        actions: SunsetActions,
        accountActions: Map<String, String>,
        topBarState: TopBarState,
        function: () -> Unit,
        function2: () -> Unit,
        updateKt: Int,
        updateKt2: Boolean,
        updateKt3: Int
    ) {
        this.classId = 1
        this.titleOrSection = sunsetSection
        this.flag = isMobile
        this.modifierOrActions = actions
        this.iconOrMap = accountActions
        this.requesterOrTopBar = topBarState
        this.primaryAction = function
        this.secondaryAction = function2
        this.firstInt = updateKt
        this.secondFlag = updateKt2
        this.secondInt = updateKt3
    }

    constructor(
        title: String,
        onClick: () -> Unit,
        modifier: Modifier,
        icon: ImageVector,
        isSelected: Boolean,
        focusRequester: FocusRequester,
        onFocused: () -> Unit,
        enabled: Boolean,
        updateKt: Int,
        modifier2: Int
    ) {
        this.classId = 0
        this.titleOrSection = title
        this.primaryAction = onClick
        this.modifierOrActions = modifier
        this.iconOrMap = icon
        this.flag = isSelected
        this.requesterOrTopBar = focusRequester
        this.secondaryAction = onFocused
        this.secondFlag = enabled
        this.firstInt = updateKt
        this.secondInt = modifier2
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(payload1: ComposerImpl, payload2: Int) {
        when (this.classId) {
            0 -> {
                val updateKt = AnchoredGroupPath.updateChangedFlags(firstInt or 1)
                NButton(
                    titleOrSection as String,
                    primaryAction,
                    modifierOrActions as Modifier,
                    iconOrMap as ImageVector,
                    flag,
                    requesterOrTopBar as FocusRequester,
                    secondaryAction,
                    secondFlag,
                    payload1,
                    updateKt,
                    secondInt
                )
            }
            else -> {
                // This case reads secondInt, not firstInt, so a secondInt of 0 becomes
                // updateChangedFlags(1). NeonTopNav takes one flags int here, with no trailing
                // defaults value.
                val updateKt = AnchoredGroupPath.updateChangedFlags(secondInt or 1)
                NeonTopNav(
                    titleOrSection as SunsetSection,
                    flag,
                    modifierOrActions as SunsetActions,
                    iconOrMap as Map<String, String>,
                    requesterOrTopBar as TopBarState,
                    primaryAction,
                    secondaryAction,
                    firstInt,
                    secondFlag,
                    payload1,
                    updateKt
                )
            }
        }
    }
}
