package com.mivizo.app

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Carga los recordatorios de eventos guardados y avisa de los que ya empezaron. */
internal suspend fun MainViewModel.EventReminderLoop() {
    // 1) Carga la memoria persistida al arrancar.
    val saved = runCatching {
        // Any read or parse failure falls back to no saved reminders.
        settings.eventReminders.first()
    }.getOrDefault(emptyMap())
    // On duplicate keys, reminders already in state win over saved ones.
    if (saved.isNotEmpty()) mutableState.update { it.copy(eventReminders = saved + it.eventReminders) }
    // 2) Vigila el vencimiento cada 20 s: los que ya empezaron avisan y se retiran.
    while (true) {
        val current = mutableState.value.eventReminders
        if (current.isNotEmpty()) {
            val now = System.currentTimeMillis()
            val due = current.values.filter { now >= it.startMs }
            if (due.isNotEmpty()) {
                // Solo avisan los que empezaron hace menos de 3 h.
                val recent = due.filter { now - it.startMs < 3 * 60 * 60_000L }
                // Started reminders older than three hours are dropped without any notice.
                val remaining = current.filterValues { now < it.startMs }
                val label = recent.sortedBy { it.startMs }
                    .takeIf { it.isNotEmpty() }
                    ?.joinToString(" · ") { reminder -> reminder.title }
                // When every due reminder is too old, the label is null and the previous
                // reminderDue stays.
                mutableState.update {
                    it.copy(
                        eventReminders = remaining,
                        reminderDue = label ?: it.reminderDue,
                    )
                }
                // Saving runs in its own coroutine so this loop doesn't wait on it.
                viewModelScope.launch { saveEventReminders(remaining) }
            }
        }
        delay(20_000L)
    }
}
