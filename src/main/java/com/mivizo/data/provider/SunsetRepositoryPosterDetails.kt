/*
 * Returns a catalog item enriched with details, reusing the cached entry when it is usable and
 * otherwise loading details on the IO dispatcher.
 */
package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SunsetRepository.posterDetails(
    account: Account,
    item: CatalogItem,
): CatalogItem {
    val cached = try {
        dao.details(account.id, item.key)?.let {
            MetadataSanitizer.details(gson.fromJson(it, ContentDetails::class.java), account.credentials).item
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
    // A cached entry counts only if its key matches and its plot is non-blank.
    return cached?.takeIf { it.key == item.key && !it.plot.isNullOrBlank() }
        ?: withContext(Dispatchers.IO) { details(account, item, false) }.item
}
