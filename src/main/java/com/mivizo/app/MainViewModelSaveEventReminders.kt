package com.mivizo.app

import java.util.concurrent.CancellationException

private suspend fun MainViewModel.saveEventReminders(reminders: Map<String, String>) {
    try {
        settings.setEventReminders(reminders)
    } catch (error: CancellationException) {
        // Rethrown so cancellation still stops the coroutine; other failures are swallowed.
        throw error
    } catch (error: Exception) {
        // Un fallo al guardar los recordatorios se ignora.
    }
}
