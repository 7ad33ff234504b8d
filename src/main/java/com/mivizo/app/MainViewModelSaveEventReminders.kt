package com.mivizo.app

import com.mivizo.feature.catalog.EventReminder

import java.util.concurrent.CancellationException

internal suspend fun MainViewModel.saveEventReminders(reminders: Map<String, EventReminder>) {
    try {
        settings.saveEventReminders(reminders)
    } catch (error: CancellationException) {
        // Rethrown so cancellation still stops the coroutine; other failures are swallowed.
        throw error
    } catch (error: Exception) {
        // Un fallo al guardar los recordatorios se ignora.
    }
}
