/*
 * Clears FocusRecovery.handler when Compose disposes the effect that returned this result.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.DisposableEffectResult

internal class NeonShellDisposable : DisposableEffectResult {
    override fun dispose() {
        FocusRecovery.handler = null
    }
}
