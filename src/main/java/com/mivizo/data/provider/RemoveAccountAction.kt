/*
 * Removes an account: it is filtered out of the stored credentials while the accounts lock is
 * held, and its database rows are then deleted inside one Room transaction.
 */
package com.mivizo.data.provider

import androidx.room.withTransaction

class RemoveAccountAction(
    private val repository: SunsetRepository,
    private val id: String,
) {
    suspend fun invoke() {
        val lock = repository.accountsLock
        lock.lock(null)
        try {
            repository.credentials.write(repository.credentials.read().filterNot { it.id == id })
        } finally {
            lock.unlock(null)
        }
        // The memo is cleared only when it belongs to the removed account.
        if (repository.memo?.first == id) repository.memo = null
        repository.database.withTransaction { RemoveAccountTransaction(0, repository, id).invoke() }
    }
}
