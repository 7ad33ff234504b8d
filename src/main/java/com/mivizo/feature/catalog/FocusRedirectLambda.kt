/*
 * Serves as both the focusProperties block and the enter callback that block installs, so one
 * requester decides where focus lands on entering a container.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

// classId 0 installs the enter redirect on focus properties; any other id resolves the target for a direction.
@OptIn(ExperimentalComposeUiApi::class)
internal class FocusRedirectLambda(
    private val requester: FocusRequester,
    private val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> {
            val properties = p1 as FocusProperties
            @Suppress("UNCHECKED_CAST")
            properties.enter = FocusRedirectLambda(requester, 1) as (FocusDirection) -> FocusRequester
            Unit
        }
        else -> {
            val direction = p1 as FocusDirection?
            if (direction != null && direction == FocusDirection.Up) requester else {
                FocusRequester.Default
            }
        }
    }
}
