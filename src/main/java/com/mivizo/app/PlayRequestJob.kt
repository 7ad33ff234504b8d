/*
 * Starts playback of one catalog item and records the result in the shared view-model state.
 * play() first gets a playback request from the repository and may queue the stored episodes that
 * come after this one. It then checks that the account, demo flag, play epoch and player
 * visibility still match the snapshot before it hands the request to the coordinator. It then
 * updates the UI state, and for live channels it records and persists the recent-channel history.
 * Whatever path is taken, the finally block clears the full-play epoch when it matches this job.
 */
package com.mivizo.app

import com.mivizo.app.noche.R
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.SunsetUiState

import java.util.concurrent.CancellationException


import kotlinx.coroutines.flow.update

/**
 * epoch is compared with model.playEpoch so that a job superseded by a newer request stops without
 * changing the queue or showing errors.
 */
internal class PlayRequestJob(
    private val snapshot: SunsetUiState,
    private val model: MainViewModel,
    private val item: CatalogItem,
    private val startPositionMs: Long,
    private val queueFromStored: Boolean,
    private val epoch: Int,
    private val wasVisible: Boolean,
    private val unattended: Boolean,
    private val add: Boolean,
    private val preview: Boolean,
) {
    suspend fun play() {
        try {
            val request = if (snapshot.isDemo) {
                model.repository.demoPlayback(item, startPositionMs)
            } else {
                // With no account the job returns quietly, but the finally block still runs.
                val account = snapshot.account ?: return
                model.repository.playback(account, item, startPositionMs)
            }
            if (queueFromStored && !snapshot.isDemo) {
                val series = model.episodeSeries[item.key]
                // Queue the stored episodes that follow this one in its series.
                val stored = if (series == null) emptyList() else {
                    val account = snapshot.account ?: return
                    // For example, stored [A, B, C] with item B gives [C]. If the item is not in
                    // the list, dropWhile removes every entry and the queue is empty.
                    model.repository.storedEpisodes(account, series).dropWhile { it.item.key != item.key }.drop(1)
                }
                if (epoch == model.playEpoch) model.episodeQueue = stored
            }
            val currentState = model.mutableState.value
            // The repository calls suspend, so the account or demo mode may have changed by now;
            // if so, nothing is shown.
            if (snapshot.account?.id != currentState.account?.id || snapshot.isDemo != currentState.isDemo) return
            if (epoch != model.playEpoch) return
            // The player was visible when this job started but has since been closed, so it is not
            // reopened.
            if (wasVisible && !model.mutablePlayer.value) return
            val alreadyVisible = model.coordinator.panels.value.any { it.request.key == request.key }
            val quietStart = unattended && !model.mutableState.value.previewSound
            // An add always goes to the coordinator, while a normal play of a request that is
            // already showing skips it.
            if (!alreadyVisible || add) {
                val accepted = if (add) model.coordinator.add(request) else {
                    // Progress is saved before play replaces the current panel.
                    model.saveCurrentProgress()
                    model.coordinator.play(request, quietStart)
                }
                if (!accepted) {
                    if (!unattended) model.fail(R.string.error_limit)
                    return
                }
            }
            if (!add) model.coordinator.setPreviewMode(quietStart)
            model.mutableState.update {
                it.copy(
                    error = null,
                    previewItem = if (preview) item else null,
                    multiviewMode = if (preview || add) it.multiviewMode else false,
                    nextEpisode = if (preview || add) it.nextEpisode else model.episodeQueue.firstOrNull(),
                )
            }
            if (!preview) model.mutablePlayer.value = true
            if (!preview && !add && item.kind == ContentKind.LIVE && !snapshot.isDemo) {
                // Adult channels under parental lock still play but are left out of the history.
                if (snapshot.parentalLock && AdultContent.isAdult(item, model.adultKeys)) return
                val switchedAt = System.currentTimeMillis()
                // For example, recent [X, Y, Z] with item Y gives [Y, X, Z], capped at 10 keys.
                val recent = (listOf(item.key) + model.mutableState.value.recentLiveKeys.filterNot { it == item.key }).take(10)
                model.mutableState.update {
                    it.copy(
                        lastLiveKey = item.key,
                        lastLiveAtMs = switchedAt,
                        recentLiveKeys = recent,
                    )
                }
                snapshot.account?.id?.let { accountId ->
                    // Persisting the last live channel is best effort; failures are ignored.
                    runCatching {
                        model.settings.setLastLive(accountId, item.key, switchedAt)
                        model.settings.setRecentLive(accountId, recent)
                    }
                }
            }
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so that it is not reported as a playback failure.
            throw exception
        } catch (exception: Exception) {
            if (model.playEpoch == epoch && !unattended) model.fail(exception)
        } finally {
            if (model.fullPlayEpoch == epoch) model.resetFullPlayEpoch()
        }
    }
}
