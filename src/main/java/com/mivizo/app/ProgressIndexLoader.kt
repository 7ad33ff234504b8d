/*
 * Runs the repository's progress-index lookup for the account on the IO dispatcher, returning
 * whatever type that lookup yields.
 */
package com.mivizo.app

import com.mivizo.data.provider.progressIndex

import com.mivizo.core.Account
import com.mivizo.data.provider.SunsetRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun progressIndexLoader(
    repository: SunsetRepository,
    account: Account
) = withContext(Dispatchers.IO) {
    repository.progressIndex(account)
}
