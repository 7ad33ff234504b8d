package com.mivizo.app

import java.util.concurrent.CancellationException

/**
 * Persists the grid preview toggle; failures other than cancellation are
 * reported through the model.
 */
private class MainViewModelGridPreview(
    private val model: MainViewModel,
    private val enabled: Boolean,
) {
    private suspend fun run() {
        try {
            model.settings.setGridPreview(enabled)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops, instead of being reported as
            // a failure.
            throw e
        } catch (e: Exception) {
            model.fail(e)
        }
    }
}
