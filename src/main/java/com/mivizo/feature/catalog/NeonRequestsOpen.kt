/*
 * Forwards each invocation to the actions' onRequestsOpen callback.
 */
package com.mivizo.feature.catalog

internal class NeonRequestsOpen(
    private val actions: SunsetActions,
) {
    operator fun invoke() {
        actions.onRequestsOpen()
    }
}
