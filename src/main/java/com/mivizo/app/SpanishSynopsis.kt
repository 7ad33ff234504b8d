package com.mivizo.app

import java.util.concurrent.CancellationException

internal suspend fun MainViewModel.spanishSynopsis(enabled: Boolean) {
    try {
        settings.setSpanishSynopsis(enabled)
    } catch (error: CancellationException) {
        // Rethrown before the general catch so cancellation never reaches fail.
        throw error
    } catch (error: Exception) {
        fail(error)
    }
}
