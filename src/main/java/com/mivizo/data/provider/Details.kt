/*
 * Loads an item's details from the api and stores them as JSON; when asked, it also upserts the
 * item's catalog entry and patches the in-memory memo. If the provider is unreachable, the stored
 * detail blob is sanitized, written back and returned instead, and without a usable blob the
 * original failure is rethrown. The action class runs the same call as a suspend block and ignores
 * its scope.
 */
package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails
import com.mivizo.core.ProviderFailure
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun SunsetRepository.details(account: Account, item: CatalogItem, updateCatalog: Boolean = true): ContentDetails = try {
    api.details(account.credentials, item).also { resolved ->
        dao.insertDetail(StoredDetail(account.id, item.key, gson.toJson(resolved)))
        // With updateCatalog false, only the detail blob is written and the catalog entry and memo
        // stay as they were.
        if (!updateCatalog) return@also
        dao.insertEntry(resolved.item.toEntry(account.id))
        // The memo is patched only when it holds this account's snapshot, matching the item by
        // kind and id.
        memo?.takeIf { it.first == account.id }?.second?.let { snapshot ->
            val index = snapshot.items.indexOfFirst { candidate ->
                    candidate.kind == resolved.item.kind && candidate.id == resolved.item.id
                }
            // An index of -1 means the item is not in the snapshot, so the memo is not changed and
            // nothing is appended.
            if (index >= 0) {
                memo =
                    account.id to
                    snapshot.copy(items = snapshot.items.toMutableList().also { merged -> merged[index] = resolved.item })
            }
        }
    }
  } catch (error: ProviderFailure.Unreachable) {
    // A blob the sanitizer no longer understands is treated as a cache miss — the original
    // failure is what the caller must see, not a JSON internal error.
    dao.details(account.id, item.key)?.let { blob ->
      try {
        // The stored blob is re-sanitized with the current credentials and saved again before it
        // is returned.
        MetadataSanitizer.details(gson.fromJson(blob, ContentDetails::class.java), account.credentials).also { resolved ->
          dao.insertDetail(StoredDetail(account.id, item.key, gson.toJson(resolved)))
        }
      } catch (fallback: CancellationException) {
        // Cancellation is rethrown as it is, so it is never reported as the unreachable failure.
        throw fallback
      } catch (_: Exception) {
        // Only Unreachable triggers this fallback, and other failures propagate unchanged.
        throw error
      }
    } ?: throw error
  }

/** The details load as a block for withContext. */
class SunsetRepositoryDetailsAction(
    private val repository: SunsetRepository,
    private val account: Account,
    private val item: CatalogItem,
    private val updateCatalog: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> ContentDetails {
    override suspend fun invoke(scope: CoroutineScope): ContentDetails = repository.details(account, item, updateCatalog)
}
