/*
 * Maps an account's stored progress rows to WatchProgress values, keeping the order the dao
 * returns.
 */
package com.mivizo.data.provider

import com.mivizo.core.WatchProgress

internal suspend fun SunsetRepository.progress(accountId: String): List<WatchProgress> {
    return dao.progress(accountId).map { WatchProgress(it.contentKey, it.positionMs, it.durationMs, it.updatedAtMs) }
}
