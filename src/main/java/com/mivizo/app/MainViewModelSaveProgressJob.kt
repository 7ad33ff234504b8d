/*
 * Saves one watch-progress entry and, if refresh is set, reloads the account's progress index and
 * re-filters. Errors are reported only while that account is still active, and cancellation is
 * rethrown.
 */
package com.mivizo.app

import com.mivizo.data.provider.progressIndex

import com.mivizo.core.Account
import com.mivizo.core.WatchProgress
import java.util.concurrent.CancellationException

internal suspend fun MainViewModel.saveProgressJob(account: Account, progress: WatchProgress, refresh: Boolean) {
    try {
        repository.saveProgress(account.id, progress)
        if (refresh) {
            val latest = repository.progressIndex(account)
            // The account may change during the suspend calls, so a stale index never reaches
            // another account.
            if (mutableState.value.account?.id == account.id) {
                applyProgressIndex(latest)
                filter()
            }
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        if (mutableState.value.account?.id == account.id) fail(error)
    }
}
