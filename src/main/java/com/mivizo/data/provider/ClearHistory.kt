/*
 * Asks the DAO to delete history for one account id.
 */
package com.mivizo.data.provider

internal suspend fun clearHistory(repository: SunsetRepository, accountId: String) {
    repository.dao.deleteHistory(accountId)
}
