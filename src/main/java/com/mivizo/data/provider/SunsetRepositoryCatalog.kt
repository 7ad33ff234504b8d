/*
 * Refreshes an account's catalog one content kind at a time under catalogLock. Each kind is
 * streamed from the API into staging rows, then dropped as empty or unchanged, or committed and
 * merged into the memo snapshot. Each kind's outcome goes to onPublished, where null means nothing
 * new was published, and its timings are appended to lastImport. Staging is cleared before the run
 * and in the finally block, so staged rows never outlive a call.
 */
package com.mivizo.data.provider

import androidx.room.withTransaction
import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.CatalogRefresh
import com.mivizo.core.CatalogSnapshot
import com.mivizo.core.ContentKind
import com.mivizo.core.ProviderFailure
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun SunsetRepository.catalog(
    account: Account,
    kinds: List<ContentKind>,
    onPublished: suspend (ContentKind, CatalogSnapshot?) -> Unit,
): CatalogSnapshot = catalogLock.withLock {
    // The in-memory snapshot, only if it belongs to this account.
    fun known(): CatalogSnapshot? = memo?.takeIf { it.first == account.id }?.second

    try {
        dao.clearStaging(account.id)
        lastImport = emptyList()
        // Kinds run in CatalogRefresh.ORDER rather than the caller's order, and a kind repeated in
        // kinds still runs once.
        val selectedKinds = CatalogRefresh.ORDER.filter { kind -> kind in kinds }
        val detailPrefixes = selectedKinds.filterNot { kind -> kind == ContentKind.LIVE }
            .map { kind -> "${kind.name}:" }
        // Stored details for the selected non-LIVE kinds, keyed by content key, which stageBatch
        // receives. A record whose parsed key differs from its contentKey is dropped.
        val existingDetails: Map<String, CatalogItem> = if (detailPrefixes.isEmpty()) {
            emptyMap()
        } else {
            dao.allDetails(account.id)
                .mapNotNull { detail ->
                    if (detailPrefixes.any { detail.contentKey.startsWith(it) }) {
                        storedItem(detail.json)?.takeIf { it.key == detail.contentKey }
                    } else {
                        null
                    }
                }
                .associateBy { it.key }
        }
        for (kind in selectedKinds) {
            val categories = optional { api.categories(account.credentials, kind) }
            // Hash chain over every streamed item. Two items hashing to 2 and 3 give 31 * (31 * 1
            // + 2) + 3 = 1026; unchanged receives it together with count.
            var fingerprint = 1
            var count = 0
            val start = System.nanoTime()
            var writeNanos = 0L
            try {
                api.catalogStream(account.credentials, kind) { batch ->
                    count += batch.size
                    batch.forEach { item -> fingerprint = 31 * fingerprint + item.hashCode() }
                    val writeStart = System.nanoTime()
                    stageBatch(account, batch, existingDetails)
                    writeNanos += System.nanoTime() - writeStart
                }
            } catch (_: ProviderFailure.NotFound) {
            }
            val downloadEnd = System.nanoTime()

            // Records download, write and finishing time of this kind in milliseconds.
            fun timed() {
                lastImport = lastImport + ImportTiming(
                    kind,
                    count,
                    (downloadEnd - start - writeNanos) / 1_000_000,
                    writeNanos / 1_000_000,
                    (System.nanoTime() - downloadEnd) / 1_000_000
                )
            }

            // When the DAO reports no entries for this kind, the memo is left as it was.
            if (dao.entryCount(account.id, kind.name) == 0) {
                timed()
                onPublished(kind, null)
                continue
            }
            val previous = known()
            // When unchanged reports a match, the staged rows are thrown away and nothing is
            // committed.
            if (previous != null && unchanged(previous, kind, categories, count, fingerprint, account.id)) {
                dao.discardStaged(account.id, kind.name)
                timed()
                onPublished(kind, null)
                continue
            }
            database.withTransaction { commitImport(account, kind, categories) }
            val base = known()
            // Without a memo, the whole cache is read back after the commit; otherwise only this
            // kind's categories and items are replaced.
            val snapshot = if (base == null) {
                readCatalogCache(account)
            } else {
                val mergedCategories = base.categories.filter { it.kind != kind } + categories
                val otherItems = base.items.filter { it.kind != kind }
                val newItems = dao.entries(account.id, kind.name).mapNotNull { it.toItem() }
                CatalogSnapshot(mergedCategories, otherItems + newItems)
            }
            memo = account.id to snapshot
            timed()
            onPublished(kind, snapshot)
        }
        // When there is no memo, only a non-empty cache is accepted; anything else is an
        // InvalidResponse.
        val snapshot = known()
            ?: readCatalogCache(account).takeIf { it.items.isNotEmpty() }
            ?: throw ProviderFailure.InvalidResponse()
        lastCatalogFromCache = false
        snapshot
    } catch (error: CancellationException) {
        throw error
    } catch (error: ProviderFailure.Unreachable) {
        // When the provider is unreachable, a stale snapshot is returned only if it has items, and
        // lastCatalogFromCache marks it; otherwise the error propagates.
        val snapshot = known() ?: readCatalogCache(account)
        if (snapshot.items.isEmpty()) {
            throw error
        }
        lastCatalogFromCache = true
        snapshot
    } finally {
        // NonCancellable lets this cleanup finish even when the coroutine was cancelled.
        withContext(NonCancellable) { dao.clearStaging(account.id) }
    }
}
