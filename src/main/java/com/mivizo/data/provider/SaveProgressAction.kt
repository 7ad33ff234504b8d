/*
 * Saves one account's watch progress for a single key as a StoredProgress row, which a DAO task
 * writes through Room inside a transaction.
 */
package com.mivizo.data.provider

import androidx.room.CoroutinesRoom

import com.mivizo.core.WatchProgress

class SaveProgressAction(
    private val repository: SunsetRepository,
    private val accountId: String,
    private val progress: WatchProgress,
) {
    suspend fun invoke() {
        val dao = repository.dao as CatalogDao_Impl
        val key = progress.key
        // Negative times are stored as 0, so a position of -500 becomes 0.
        val positionMs = progress.positionMs.coerceAtLeast(0L)
        val durationMs = progress.durationMs.coerceAtLeast(0L)
        val row = StoredProgress(accountId, key, positionMs, durationMs, progress.updatedAtMs)
        CoroutinesRoom.execute(dao.__db, true, CatalogDao23Task(dao, row, 2))
    }
}
