/*
 * Fetches an item's program guide and treats ProviderFailure.NotFound as an empty guide. The
 * action class exposes the call as a suspend block and ignores its scope argument.
 */
package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.EpgEntry
import com.mivizo.core.ProviderFailure
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun SunsetRepository.epg(account: Account, item: CatalogItem): List<EpgEntry> = try {
    api.epg(account.credentials, item)
  } catch (_: ProviderFailure.NotFound) {
    // Only NotFound becomes an empty list, and every other failure reaches the caller.
    emptyList()
  }

/** The guide load as a block for withContext. */
class SunsetRepositoryEpgAction(
    private val repository: SunsetRepository,
    private val account: Account,
    private val item: CatalogItem,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> List<EpgEntry> {
    override suspend fun invoke(scope: CoroutineScope): List<EpgEntry> = repository.epg(account, item)
}
