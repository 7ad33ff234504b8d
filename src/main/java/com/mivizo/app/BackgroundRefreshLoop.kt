package com.mivizo.app

import android.os.SystemClock

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Actualización en segundo plano: cada minuto, con la app en primer
// plano, una cuenta real (no demo) y el catálogo completo y no vacío,
// lanza un refresco si no hay otra operación en curso y han pasado al
// menos 10 minutos desde el último.
internal suspend fun backgroundRefreshLoop(model: MainViewModel) {
    while (true) {
        delay(60_000L)
        val state = model.mutableState.value
        val account = state.account ?: continue
        if (!model.inForeground || state.isDemo
            || state.partialCatalog || state.items.isEmpty()
        ) {
            continue
        }
        if ((model.operation?.isActive) == true) continue
        // elapsedRealtime is monotonic, so wall-clock changes don't shift the interval.
        val now = SystemClock.elapsedRealtime()
        val last = model.lastBackgroundRefreshMs
        // Zero means never refreshed, so it refreshes at once. Example: last 100000, now 500000
        // gives 400000 < 600000, so skip.
        if (last != 0L && now - last < 10 * 60_000L) continue
        // Captured before launch so the check compares against the session at launch.
        val generation = model.generation
        // El refresco solo vale si nadie ha cambiado de sesión mientras tanto.
        val isCurrent = { generation == model.generation && model.mutableState.value.account == account }
        // Stored so that later ticks skip while this job is active.
        model.operation = model.viewModelScope.launch {
            model.backgroundRefresh(now, isCurrent, account)
        }
    }
}
