/*
 * Bundles five composable call sites into one Function2 object. Each constructor writes its
 * arguments into the shared generic fields under a fixed classId. invoke then casts those fields
 * back and calls the matching composable, passing the composer taken from p1. The field a value
 * lands in depends on the constructor, so each branch must cast the fields in exactly the layout
 * its constructor wrote, or it fails with ClassCastException.
 */
package com.mivizo.player

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.feature.catalog.NeonLive
import com.mivizo.feature.catalog.NeonHome
import com.mivizo.feature.catalog.NeonStageGrid
import com.mivizo.feature.catalog.NeonTvApp
import com.mivizo.feature.catalog.SunsetActions
import com.mivizo.feature.catalog.SunsetUiState

/**
 * Several composable lambda bodies merged into one class; [classId] selects which one runs.
 */
class SunsetPlayerKtExternalSyntheticLambda18 private constructor(
    @JvmField val classId: Int,
    @JvmField val owner: Any?,
    @JvmField val model: Any?,
    @JvmField val target: Any?,
    @JvmField val firstFlag: Boolean,
    @JvmField val secondFlag: Boolean,
    @JvmField val extra: Any?,
    @JvmField val callback: Function<*>?,
    @JvmField val changed: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Stores classId 4, which invoke reaches through its else branch. onFirst goes to extra and
     * onSecond to callback, so NeonTvApp receives them in the order they were given here.
     */
    constructor(
        state: SunsetUiState,
        actions: SunsetActions,
        coordinator: PlaybackCoordinator,
        firstFlag: Boolean,
        onFirst: Function0<*>,
        onSecond: Function0<*>,
        secondFlag: Boolean,
        changed: Int
    ) : this(4, coordinator, state, actions, firstFlag, secondFlag, onFirst, onSecond, changed)

    /**
     * classId 2 puts text into extra and onSelect into callback, the reverse of their parameter
     * order, which is why the NeonLive branch casts extra to String.
     */
    constructor(
        state: SunsetUiState,
        actions: SunsetActions,
        coordinator: PlaybackCoordinator,
        firstFlag: Boolean,
        onSelect: Function1<*, *>,
        text: String,
        secondFlag: Boolean,
        changed: Int
    ) : this(2, coordinator, state, actions, firstFlag, secondFlag, text, onSelect, changed)

    /**
     * classId 1 puts onOther in extra and onSelect in callback, so NeonHome receives onSelect
     * third and onOther sixth, matching this parameter order.
     */
    constructor(
        state: SunsetUiState,
        actions: SunsetActions,
        onSelect: Function1<*, *>,
        coordinator: PlaybackCoordinator,
        firstFlag: Boolean,
        onOther: Function1<*, *>,
        secondFlag: Boolean,
        changed: Int
    ) : this(1, coordinator, state, actions, firstFlag, secondFlag, onOther, onSelect, changed)

    /**
     * Unlike the other constructors, classId 3 stores state in owner and actions in model, with
     * the list in target and the requester in extra, so its branch reads the fields in a shifted
     * layout.
     */
    constructor(
        state: SunsetUiState,
        actions: SunsetActions,
        onSelect: Function1<*, *>,
        list: List<*>,
        requester: FocusRequester,
        firstFlag: Boolean,
        secondFlag: Boolean,
        changed: Int
    ) : this(3, state, actions, list, firstFlag, secondFlag, requester, onSelect, changed)

    constructor(
        coordinator: PlaybackCoordinator,
        panel: PlaybackPanel,
        modifier: Modifier,
        firstFlag: Boolean,
        secondFlag: Boolean,
        onDismiss: Function0<*>,
        onSelect: Function1<*, *>,
        changed: Int
    ) : this(0, coordinator, panel, modifier, firstFlag, secondFlag, onDismiss, onSelect, changed)

    /**
     * The primary constructor is private, so classId is always 0 to 4 and the else branch runs
     * only for 4. In every branch, changed gets its lowest bit set before going through
     * updateChangedFlags, and the result is the last argument of the call.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (classId) {
        0 -> Panel(
            owner as PlaybackCoordinator,
            model as PlaybackPanel,
            target as Modifier,
            firstFlag,
            secondFlag,
            extra as () -> Unit,
            callback as (Any?) -> Unit,
            p1 as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
        )

        1 -> NeonHome(
            model as SunsetUiState,
            target as SunsetActions,
            callback as (Any?) -> Unit,
            owner as PlaybackCoordinator,
            firstFlag,
            extra as (Any?) -> Unit,
            secondFlag,
            p1 as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
        )

        2 -> NeonLive(
            model as SunsetUiState,
            target as SunsetActions,
            owner as PlaybackCoordinator,
            firstFlag,
            callback as (Any?) -> Unit,
            extra as String,
            secondFlag,
            p1 as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
        )

        3 -> NeonStageGrid(
            owner as SunsetUiState,
            model as SunsetActions,
            callback as (Any?) -> Unit,
            target as List<Nothing>,
            extra as FocusRequester,
            firstFlag,
            secondFlag,
            p1 as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
        )

        else -> NeonTvApp(
            model as SunsetUiState,
            target as SunsetActions,
            owner as PlaybackCoordinator,
            firstFlag,
            extra as () -> Unit,
            callback as () -> Unit,
            secondFlag,
            p1 as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(changed or 1),
        )
    }
}
