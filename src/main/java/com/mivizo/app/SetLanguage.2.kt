package com.mivizo.app

import java.util.concurrent.CancellationException

internal suspend fun MainViewModel.setLanguage(language: String, spanishPlots: Boolean) {
    try {
        settings.setLanguage(language)
        settings.setSpanishSynopsis(spanishPlots)
    } catch (error: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of reporting a failure.
        throw error
    } catch (error: Exception) {
        fail(error)
    }
}
