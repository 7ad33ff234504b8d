package com.mivizo.app

import com.mivizo.data.provider.SunsetRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Runs the saved-accounts read on the IO dispatcher, off the caller's thread.
 */
suspend fun savedAccountsLoader(repository: SunsetRepository) =
    withContext(Dispatchers.IO) { repository.savedAccounts() }

/** Re-reads the saved accounts (login form, settings) into the state; a failed read leaves them. */
internal suspend fun MainViewModel.refreshSavedAccounts() {
    runCatching { savedAccountsLoader(repository) }.onSuccess { saved -> mutableState.update { it.copy(savedAccounts = saved) } }
}
