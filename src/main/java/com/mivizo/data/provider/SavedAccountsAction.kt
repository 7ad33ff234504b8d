/*
 * Returns the saved accounts, reading the credentials under the same accounts lock that account
 * removal holds while it writes them.
 */
package com.mivizo.data.provider

import com.mivizo.core.Account

class SavedAccountsAction(
    private val repository: SunsetRepository,
) {
    suspend fun invoke(): List<Account> {
        val lock = repository.accountsLock
        lock.lock(null)
        try {
            return repository.credentials.read()
        } finally {
            lock.unlock(null)
        }
    }
}
