package com.mivizo.app

import kotlinx.coroutines.CancellationException

/**
 * Guarda si el menú se abre al recibir el foco; un fallo se notifica con fail().
 */
internal suspend fun MainViewModel.menuOpensOnFocus(enabled: Boolean) {
    try {
        val settings = settings

        settings.setMenuOpensOnFocus(enabled)
    } catch (error: CancellationException) {
        // Cancellation is rethrown rather than reported through fail().
        throw error
    } catch (error: Exception) {
        fail(error)
    }
}
