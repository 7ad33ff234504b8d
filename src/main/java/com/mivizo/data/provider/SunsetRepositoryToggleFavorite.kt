/*
 * Toggles one key in an account's favorites under the repository's favorite lock.
 */
package com.mivizo.data.provider

import kotlinx.coroutines.sync.withLock

suspend fun SunsetRepository.toggleFavoriteLocked(accountId: String, key: String) {
    // The lock stops concurrent toggles from both seeing the key absent and inserting twice.
    favoriteLock.withLock {
        val favorites = dao.favorites(accountId)
        if (key in favorites) dao.removeFavorite(accountId, key) else dao.insertFavorite(StoredFavorite(accountId, key))
    }
}
