/*
 * Resolves a catalog item to a lookup result by building a kind/title/year key and answering from
 * the shared session memory when that key is present. Otherwise it queries the backend, and a body
 * served from cache whose expiry has passed is re-fetched from the network, falling back to the
 * stale body. Found and not-found results are stored; unavailable answers and errors return Failed
 * without storing.
 */
package com.mivizo.app

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.HomeRows
import com.mivizo.feature.catalog.TmdbFicha

import java.util.concurrent.CancellationException

import okhttp3.CacheControl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

/** Una sola consulta por ítem y sesión, con entrada negativa para no insistir en lo sin ficha. */
internal suspend fun TmdbFichaClient.lookup(item: CatalogItem): FichaLookup {
    // Only movies and series map to a backend kind; any other kind is Missing without a request.
    val kind = when (item.kind) {
        ContentKind.MOVIE -> "movie"
        ContentKind.SERIES -> "tv"
        else -> return FichaLookup.Missing
    }
    val query = HomeRows.displayTitle(item.title)
    // For a title like "Matrix (1999)" with no item year, the year is 1999 and the key becomes
    // "movie|<title>|1999"; with no year it ends in "null".
    val year = item.year?.take(4)?.toIntOrNull()
        ?: TmdbFichaClient.YEAR.find(item.title)?.value?.trim('(', ')')?.toIntOrNull()
    val key = "$kind|$query|$year"
    synchronized(memory) {
        // Checking containsKey lets a stored null act as a negative entry, and the stored ficha is
        // rebuilt with this item's key because several items can share one lookup key.
        if (memory.containsKey(key)) {
            return memory[key]
                ?.let { FichaLookup.Found(TmdbFicha(item.key, it.overview, it.logoUrl, it.cast, it.trailerIds)) }
                ?: FichaLookup.Missing
        }
    }

    val url = (baseUrl.toHttpUrlOrNull() ?: return FichaLookup.Failed)
        .newBuilder()
        .addQueryParameter("kind", kind)
        .addQueryParameter("t", query)
        .apply { if (year != null) addQueryParameter("y", year.toString()) }
        .build()
    return try {
        var fromCache = false
        val body = client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return FichaLookup.Failed
            // Without a network response, OkHttp answered from its disk cache.
            fromCache = response.networkResponse == null
            response.body?.string() ?: return FichaLookup.Failed
        }
        // Respuesta servida desde la caché pero ya desactualizada: se revalida contra la red;
        // si la revalidación falla, se usa la respuesta cacheada.
        val fresh = if (fromCache && body.outdated()) {
            val revalidated = try {
                client.newCall(
                    Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build(),
                ).execute().use { response -> response.body?.string()?.takeIf { response.isSuccessful } }
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Exception) {
                null
            }
            revalidated ?: body
        } else {
            body
        }
        // Servicio no disponible: no se guarda en memoria, para volver a intentarlo más tarde.
        if (fresh.unavailable()) return FichaLookup.Failed
        val ficha = fresh.parse(item.key)
        synchronized(memory) { memory[key] = ficha }
        if (ficha != null) FichaLookup.Found(ficha) else FichaLookup.Missing
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so it propagates instead of becoming Failed.
        throw cancelled
    } catch (e: Exception) {
        FichaLookup.Failed
    }
}
