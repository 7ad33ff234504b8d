package com.mivizo.app

import java.util.concurrent.CancellationException

internal suspend fun MainViewModel.trailerPreviews(enabled: Boolean) {
    try {
        settings.setTrailerPreviews(enabled)
    } catch (error: CancellationException) {
        // Cancellation must propagate; only other exceptions are handed to fail.
        throw error
    } catch (error: Exception) {
        fail(error)
    }
}
