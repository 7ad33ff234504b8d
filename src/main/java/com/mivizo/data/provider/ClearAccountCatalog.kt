package com.mivizo.data.provider

import com.mivizo.core.Account
import kotlinx.coroutines.CancellationException

internal suspend fun clearAccountCatalog(repository: SunsetRepository, account: Account) {
    // Any other Exception is swallowed, so callers cannot tell whether the delete happened.
    try {
        repository.dao.deleteAccountCatalog(account.id)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Failures are ignored.
    }
}
