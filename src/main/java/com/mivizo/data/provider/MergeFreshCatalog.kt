/*
 * Merges a freshly fetched batch with previously stored details, stores it, and adds to
 * accumulators the caller owns. A fresh item takes old values wherever its own are missing, but
 * only if its stored counterpart has the same id and kind and no conflicting tmdbId; the result is
 * then sanitized. The rows go to upsertEntries, and a running hash, a row count and the elapsed
 * nanoseconds are added to the Ref holders, so a caller can total them over several batches;
 * stageBatch passes new holders and discards them.
 */
package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import kotlin.jvm.internal.Ref

internal suspend fun mergeFreshCatalog(
    fresh: List<CatalogItem>,
    knownDetails: Map<String, CatalogItem>,
    account: Account,
    stagedHash: Ref.IntRef,
    stagedCount: Ref.IntRef,
    repository: SunsetRepository,
    storeNanos: Ref.LongRef
) {
    val mergeStarted = System.nanoTime()
    val credentials = account.credentials
    val merged = fresh.map { item ->
        val old = knownDetails[item.key]
        // A differing tmdbId rejects the old details only when both sides have one, so a null on
        // either side still allows enrichment.
        if (old == null || old.id != item.id || old.kind != item.kind || (old.tmdbId != null && item.tmdbId != null && old.tmdbId != item.tmdbId)) {
            return@map item
        }
        val enriched = item.copy(
            imageUrl = item.imageUrl ?: old.imageUrl,
            backdropUrl = item.backdropUrl ?: old.backdropUrl,
            year = item.year ?: old.year,
            plot = item.plot ?: old.plot,
            cast = item.cast.ifEmpty { old.cast },
            genre = item.genre ?: old.genre,
            durationSeconds = item.durationSeconds ?: old.durationSeconds,
            tmdbId = item.tmdbId ?: old.tmdbId,
            trailerUrl = item.trailerUrl ?: old.trailerUrl,
            aliases = (item.aliases + old.aliases).distinct()
        )
        MetadataSanitizer.item(enriched, credentials)
    }
    val entries = merged.map { it.toEntry(account.id, 1) }
    // Running hash and count over everything staged for storage.
    for (entry in entries) {
        val currentHash = stagedHash.element
        // For example, a hash of 0 followed by entry hashes 5 and 7 gives 5, then 5*31+7=162. The
        // result depends on order and wraps on Int overflow.
        stagedHash.element = currentHash * 31 + entry.hashCode()
        val currentCount = stagedCount.element
        stagedCount.element = currentCount + 1
    }
    repository.dao.upsertEntries(entries)
    val currentStoreNanos = storeNanos.element
    storeNanos.element = currentStoreNanos + (System.nanoTime() - mergeStarted)
}

/** Stages one batch of a kind (staging 1), keeping the stored details of its items. */
internal suspend fun SunsetRepository.stageBatch(
    account: Account,
    batch: List<CatalogItem>,
    knownDetails: Map<String, CatalogItem>,
) = mergeFreshCatalog(batch, knownDetails, account, Ref.IntRef(), Ref.IntRef(), this, Ref.LongRef())
