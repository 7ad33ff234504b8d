/*
 * Reads the account's favorites from the repository on the IO dispatcher and returns them as a
 * string set.
 */
package com.mivizo.app

import com.mivizo.data.provider.favorites

import com.mivizo.core.Account
import com.mivizo.data.provider.SunsetRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun favoritesLoader(
    repository: SunsetRepository,
    account: Account
): Set<String> = withContext(Dispatchers.IO) {
    repository.favorites(account.id)
}
