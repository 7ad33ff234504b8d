package com.mivizo.data.provider

import com.mivizo.core.Account

internal suspend fun clearAccountCatalog(repository: SunsetRepository, account: Account) {
    // Any Exception is swallowed, so callers cannot tell whether the delete happened.
    try {
        repository.dao.deleteAccountCatalog(account.id)
    } catch (e: Exception) {
        // Failures are ignored.
    }
}
