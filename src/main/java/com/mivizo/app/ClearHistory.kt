package com.mivizo.app

import com.mivizo.core.Account
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/**
 * Clears the watch history of [account] at the provider and in the local
 * live-TV settings, then resets the history parts of the UI state.
 * Failures other than cancellation are passed to [fail].
 */
internal suspend fun MainViewModel.clearAndRefresh(account: Account?) {
    try {
        // With no account, only the UI state is reset; provider and settings stay untouched.
        if (account != null) {
            repository.clearHistory(account.id)
            settings.setLastLive(account.id, null, 0L)
            settings.setRecentLive(account.id, emptyList())
        }
        mutableState.update {
            it.copy(
                lastLiveKey = null, lastLiveAtMs = 0L, recentLiveKeys = emptyList(),
                progress = emptyList(), episodeSeries = emptyMap(), seriesProgress = emptyMap(),
            )
        }
        // Kept in step with the state fields cleared above.
        episodeProgressItems = emptyList()
        episodeSeries = emptyMap()
        filter()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        fail(e)
    }
}
