/*
 * Loads a series' episodes for an account from the details JSON stored in the database and
 * sanitizes them with the account's credentials. The episodes are sorted by season, then by
 * number, and any failure yields an empty list.
 */
package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.ContentDetails
import com.mivizo.core.Episode

import java.util.concurrent.CancellationException

import kotlin.collections.emptyList

class StoredEpisodesAction(
    private val repository: SunsetRepository,
    private val account: Account,
    private val seriesKey: String,
) {
    suspend fun invoke(): List<Episode> = try {
        val dao = repository.dao as CatalogDao_Impl
        val raw = dao.details(account.id, seriesKey)
        val details = raw?.let {
            MetadataSanitizer.details(
                repository.gson.fromJson(it, ContentDetails::class.java),
                account.credentials,
            )
        }
        // A missing details row or a null episode list both give an empty result.
        val episodes = details?.episodes ?: emptyList()
        episodes.sortedWith(compareBy(Episode::season, Episode::number))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emptyList()
    }
}
