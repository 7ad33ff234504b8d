package com.mivizo.app

import com.mivizo.data.provider.SunsetRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the saved-accounts read on the IO dispatcher, off the caller's thread.
 */
suspend fun savedAccountsLoader(repository: SunsetRepository) =
    withContext(Dispatchers.IO) { repository.savedAccounts() }
