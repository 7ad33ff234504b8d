/*
 * Opens the drawer for classId 0 and closes it for any other id, launching the suspending
 * animation in the given scope.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScopeLaunchAction(
    private val scope: CoroutineScope,
    private val state: DrawerState,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // invoke returns at once; the animation runs in the new coroutine and stops if the
            // scope is cancelled.
            0 -> scope.launch {
                state.open()
            }
            else -> scope.launch { state.close() }
        }
    }
}
