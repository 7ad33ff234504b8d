package com.mivizo.app

import android.app.Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Restaura las cuentas guardadas, registra sus credenciales como secretos del
 * informe de caídas y reanuda la sesión de la última cuenta usada.
 */
internal suspend fun startupAccounts(application: Application, model: MainViewModel) {
    val repository = model.repository
    // A failed read is kept, not thrown; startup goes on with no accounts.
    val accounts = runCatching {
        repository.savedAccounts()
    }
    val secureStorageUnavailable = accounts.isFailure
    val storedAccounts = accounts.getOrElse { emptyList() }
    StartupClock.mark("cuentas")
    // Every stored username and password is registered; nothing is registered when the read
    // failed.
    CrashReporter.registerSecrets(
        storedAccounts.flatMap { account ->
            listOf(account.credentials.username, account.credentials.password)
        },
    )
    // El buzón de caídas solo se vacía si las cuentas se leyeron bien.
    if (!secureStorageUnavailable) {
        val context = application.applicationContext
        // Daemon thread, so the flush never holds off process exit.
        Thread({ flushCrashes(context) }, "sunset-crash-flush").apply {
            isDaemon = true
            start()
        }
    }
    // Published even when empty after a failed read.
    model.mutableState.update {
        it.copy(
            savedAccounts = storedAccounts,
        )
    }

    // A failed settings read gives null, which matches no account, so no login starts.
    val lastUsedId = runCatching { model.settings.lastAccountId.first() }.getOrNull()
    val target = storedAccounts.firstOrNull { it.id == lastUsedId }
    // Resume only while generation is still 0 and no account is active.
    if (target != null && model.generation == 0 && model.mutableState.value.account == null) {
        val credentials = target.credentials
        model.startLogin(
            label = target.label,
            username = credentials.username,
            password = credentials.password,
            server = credentials.serverUrl,
            account = target,
        )
    }
}
