/*
 * Holds two parameterless handlers selected by classId. Branch 0 resolves a back press into one
 * NBack outcome and acts on it. Branch 1 either opens the login flow or submits credentials. The
 * shared fields change meaning per branch: for 0 they hold navigation memory, callbacks and focus
 * targets, while for 1 they hold the login step, field states and a default server. Each
 * constructor casts its states to MutableState<Any?>, and invoke casts values back, so a value of
 * another type throws ClassCastException.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.core.CatalogItem

@Suppress("UNCHECKED_CAST")
internal class NeonTvUiKtExternalSyntheticLambda51 : Function0<Any?> {
    val classId: Int
    val condition: Boolean
    val uiState: SunsetUiState
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val actions: SunsetActions
    val firstState: MutableState<Any?>
    val secondState: MutableState<Any?>
    val extra: Any?

    constructor(
        condition: Boolean,
        uiState: SunsetUiState,
        memory: NeonNavMemory,
        onCloseDetail: Function0<*>,
        onCloseOverlay: Function0<*>,
        onBack: Function0<*>,
        actions: SunsetActions,
        detailState: MutableState<*>,
        overlayState: MutableState<*>,
        focusTargets: Map<*, *>
    ) {
        classId = 0
        this.condition = condition
        this.uiState = uiState
        first = memory
        second = onCloseDetail
        third = onCloseOverlay
        fourth = onBack
        this.actions = actions
        firstState = detailState as MutableState<Any?>
        secondState = overlayState as MutableState<Any?>
        extra = focusTargets
    }

    constructor(
        condition: Boolean,
        uiState: SunsetUiState,
        actions: SunsetActions,
        flagState: MutableState<*>,
        shownState: MutableState<*>,
        stepState: MutableIntState,
        userState: MutableState<*>,
        passwordState: MutableState<*>,
        serverState: MutableState<*>,
        defaultServer: String
    ) {
        classId = 1
        this.condition = condition
        this.uiState = uiState
        this.actions = actions
        firstState = flagState as MutableState<Any?>
        secondState = shownState as MutableState<Any?>
        first = stepState
        second = userState
        third = passwordState
        fourth = serverState
        extra = defaultServer
    }

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val map = extra as Map<SunsetSection, FocusRequester>
                val detailOpen = (firstState.value as CatalogItem?) != null
                val state = secondState
                val overlayOpen = (state.value as NOverlay?) != NOverlay.NONE
                val section = uiState.section
                val memory = first as NeonNavMemory
                val categoryBack = memory.categoryBack
                // canLeaveCategory needs a categoryBack whose lock callback returns true. lock
                // must return a Boolean, or the cast throws.
                val canLeaveCategory = categoryBack != null && ((categoryBack.lock as Function0<*>).invoke() as Boolean)
                // Checks run in this priority: an open detail first, then an open overlay, then
                // condition. If condition is false, a passing lock gives TO_CATEGORIES and
                // otherwise TO_RAIL. If condition is true, any section except HOME gives TO_HOME,
                // and HOME gives CONFIRM_EXIT.
                val back: NBack = if (detailOpen) {
                    NBack.CLOSE_DETAIL
                } else if (overlayOpen) {
                    NBack.CLOSE_OVERLAY
                } else {
                    val z = condition
                    if (!z && canLeaveCategory) NBack.TO_CATEGORIES
                    else if (!z) NBack.TO_RAIL
                    else if (section != SunsetSection.HOME) NBack.TO_HOME
                    else NBack.CONFIRM_EXIT
                }
                // Ordinals follow the NBack declaration order.
                when (back.ordinal) {
                    0 -> (second as Function0<*>).invoke()
                    1 -> (third as Function0<*>).invoke()
                    2 -> {
                        // categoryBack is read again here. If it is null at this point, the branch
                        // falls back to the fourth callback.
                        val categoryBack1 = memory.categoryBack
                        if (categoryBack1 != null) {
                            (categoryBack1.runs as Function0<*>).invoke()
                        } else {
                            (fourth as Function0<*>).invoke()
                        }
                    }
                    3 -> (fourth as Function0<*>).invoke()
                    4 -> {
                        memory.focusContentOnNextScreen = false
                        val section1 = SunsetSection.HOME
                        actions.onSection.invoke(section1)
                        // runCatching absorbs the NoSuchElementException that getValue throws when
                        // HOME has no FocusRequester, as well as any failure from requestFocus.
                        // The section switch to HOME still stands in either case.
                        runCatching { map.getValue(section1).requestFocus() }
                    }
                    5 -> state.value = NOverlay.EXIT
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            else -> {
                // When condition is false, the login flow opens at step 0 and no credentials are
                // read.
                if (!condition) {
                    setLoginFlag(firstState as MutableState<Boolean>, true)
                    secondState.value = true
                    setLoginStep(0, first as MutableIntState)
                } else if (!uiState.loading) {
                    @Suppress("UNCHECKED_CAST")
                    val userState = second as MutableState<Any?>
                    if (!(userState.value as String).isBlank()) {
                        @Suppress("UNCHECKED_CAST")
                        val passwordState = third as MutableState<Any?>
                        if (!(passwordState.value as String).isBlank()) {
                            val user = (userState.value as String).trim()
                            // The password is sent untrimmed, unlike user and server.
                            val password = passwordState.value as String
                            @Suppress("UNCHECKED_CAST")
                            val server = ((fourth as MutableState<Any?>).value as String).trim()
                            // Example: a server of only spaces trims to empty and gives null, and
                            // so does a server equal to extra. Any other server is sent trimmed.
                            // extra itself is not trimmed before the comparison.
                            val chosenServer = if (server.isBlank() || server == (extra as String?)) null else server
                            actions.onLogin.invoke("Sunset", user, password, chosenServer)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
