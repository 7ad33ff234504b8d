/*
 * Loads progress for the account's id from the repository on the IO dispatcher, suspending the
 * caller meanwhile.
 */
package com.mivizo.app

import com.mivizo.data.provider.progress

import com.mivizo.core.Account
import com.mivizo.data.provider.SunsetRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun progressLoader(
    repository: SunsetRepository,
    account: Account
) = withContext(Dispatchers.IO) {
    repository.progress(account.id)
}
