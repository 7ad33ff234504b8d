package com.mivizo.app

import com.mivizo.data.provider.progressIndex

import com.mivizo.core.Account
import kotlinx.coroutines.joinAll

/**
 * Al cerrar el reproductor: espera a los guardados pendientes, refresca SOLO el índice de
 * progreso de esta cuenta, y re-filtra.
 */
internal suspend fun MainViewModel.refreshContinueWatching(account: Account) {
    // Espera a los guardados pendientes antes de releer el índice, para no leer progreso rancio.
    pendingSaves.toList().joinAll()
    // A failed read keeps the current progress; the index applies only if this account is still
    // active.
    runCatching {
        repository.progressIndex(account)
    }.onSuccess { index ->
        if (mutableState.value.account?.id == account.id) applyProgressIndex(index)
    }
    // Runs even when the index read failed.
    filter()
}
