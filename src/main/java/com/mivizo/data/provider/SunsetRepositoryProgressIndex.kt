/*
 * Builds an account's index of in-progress content by joining stored watch progress with stored
 * series details. Each episode progress key becomes a JSON id fragment, used as a cheap substring
 * filter before parsing a series' details. Parsed episodes that have progress feed the continue
 * list and the episode-to-series map. Each series also gets aggregate progress when one can be
 * computed.
 */
package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails
import com.mivizo.core.Progress
import com.mivizo.core.ProgressIndex
import com.mivizo.core.SeriesProgress
import com.mivizo.core.WatchProgress
import java.util.concurrent.CancellationException

internal suspend fun SunsetRepository.progressIndex(account: Account): ProgressIndex {
    val progressByKey = dao.progress(account.id).associate { entity ->
        entity.contentKey to WatchProgress(entity.contentKey, entity.positionMs, entity.durationMs, entity.updatedAtMs)
    }
    // JSON fragments that identify an in-progress episode inside a series' stored details
    val episodeKeys = progressByKey.keys
        .filter { it.startsWith(EPISODE_PREFIX) }
        .map { key -> "\"id\":\"${key.removePrefix(EPISODE_PREFIX)}\"" }
    // With no episode progress, no series can match, so series details are never read.
    if (episodeKeys.isEmpty()) return ProgressIndex(emptyList(), emptyMap(), emptyMap())

    val continueItems = mutableListOf<CatalogItem>()
    val continueSeries = mutableMapOf<String, SeriesProgress>()
    val episodeToSeries = mutableMapOf<String, String>()
    val values = dao.seriesDetails(account.id)
    values@ for (details in values) {
        // The substring test is only a prefilter; the key check after parsing confirms each match.
        if (episodeKeys.none(details.json::contains)) continue
        try {
            val item = MetadataSanitizer.details(
                gson.fromJson(details.json, ContentDetails::class.java),
                account.credentials,
            )
            val inProgress = item.episodes.filter { progressByKey.containsKey(it.item.key) }
            if (inProgress.isEmpty()) continue@values
            inProgress.forEach { episode ->
                continueItems += episode.item
                episodeToSeries[episode.item.key] = details.contentKey
            }
            Progress.seriesProgress(details.contentKey, item.item, item.episodes, progressByKey)?.let {
                continueSeries[details.contentKey] = it
            }
        } catch (e: CancellationException) {
            // Rethrown so the generic catch below cannot swallow coroutine cancellation.
            throw e
        } catch (e: Exception) {
            // Series whose details cannot be read are left out of the index.
        }
    }
    // distinctBy keeps the first copy of an episode found under several series, while
    // episodeToSeries keeps the last series written.
    return ProgressIndex(
        continueItems.distinctBy { it.key },
        continueSeries,
        episodeToSeries,
    )
}
