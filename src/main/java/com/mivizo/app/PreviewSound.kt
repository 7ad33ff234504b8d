package com.mivizo.app

import java.util.concurrent.CancellationException

/**
 * Persiste la preferencia de «sonido en la previa»; si falla, se informa con [fail].
 */

internal suspend fun MainViewModel.previewSound(enabled: Boolean) {
    try {
        settings.setPreviewSound(enabled)
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of reporting an error.
        throw cancelled
    } catch (error: Exception) {
        fail(error)
    }
}
