/*
 * Loads full details for catalog items, shares one async fetch per key and caches up to 64
 * results. shared starts or reuses a fetch, and the fetch fills the cache when it finishes. clear
 * advances epoch and cancels the focus job so that older results are not published.
 */
package com.mivizo.app

import com.mivizo.core.CatalogItem
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class PosterPreviewLoader(
    val scope: CoroutineScope,
    val fetch: suspend (CatalogItem) -> CatalogItem,
    val publish: (CatalogItem?, Boolean) -> Unit,
    val complete: (CatalogItem) -> Boolean,
) {
    val dwellMs = 350L

    // En orden de acceso: la primera clave es la usada hace más tiempo.
    val cache = LinkedHashMap<String, CatalogItem>(64, 0.75f, true)

    val inFlight = HashMap<String, Deferred<CatalogItem>>()
    val prefetchGate = Semaphore(permits = 2)

    var job: Job? = null
    var activeKey: String? = null
    /**
     * Identifies the current focus request, and a result is published only while its request still
     * matches this value.
     */
    var epoch = 0L

    fun clear(dropCache: Boolean) {
        epoch += 1
        job?.cancel()
        job = null
        activeKey = null
        if (dropCache) {
            cache.clear()
            inFlight.values.forEach { it.cancel() }
            inFlight.clear()
        }
        publish(null, false)
    }

    fun shared(item: CatalogItem, prefetched: Boolean): Deferred<CatalogItem> =
        inFlight[item.key] ?: scope.async {
            val result = try {
                // Las precargas comparten un semáforo de dos permisos.
                val fetched = if (prefetched) prefetchGate.withPermit { fetch(item) } else fetch(item)
                // A result whose key differs from the requested one is replaced by the original
                // item.
                if (fetched.key == item.key) fetched else item
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                null
            }
            inFlight.remove(item.key)
            if (result != null) {
                cache[item.key] = result
                // Access order puts the least recently used key first, so adding a 65th entry
                // evicts that key.
                while (cache.size > 64) cache.remove(cache.keys.first())
            }
            // A failed fetch is not cached, and callers get the original item back.
            result ?: item
        }.also { inFlight[item.key] = it }
}
