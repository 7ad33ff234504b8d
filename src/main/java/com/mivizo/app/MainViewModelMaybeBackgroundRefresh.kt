package com.mivizo.app

import com.mivizo.data.provider.login

import android.os.SystemClock

import com.mivizo.core.Account
import com.mivizo.core.CatalogRefresh
import com.mivizo.core.ProviderFailure.Expired
import com.mivizo.core.ProviderFailure.InvalidServer
import com.mivizo.core.ProviderFailure.Unauthorized
import com.mivizo.feature.catalog.SunsetUiState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/**
 * Pasada silenciosa de refresco de catálogos. La decisión la toma
 * [CatalogRefresh.backgroundKinds]: si devuelve kinds vacío, la pasada ni se
 * anuncia ni registra (no se anota lastBackgroundRefreshMs).
 */
internal suspend fun MainViewModel.maybeBackgroundRefresh(
    account: Account,
    nowReal: Long,
    current: () -> Boolean,
) {
    try {
        val settings = settings

        // While the player shows, only live is refreshed.
        val kinds = CatalogRefresh.backgroundKinds(
            settings.catalogRefreshed(account.id),
            System.currentTimeMillis(),
            mutablePlayer.value,
        )
        // With no kinds to refresh, leave before lastBackgroundRefreshMs is set, so the pass
        // counts as not having run.
        if (kinds.isEmpty()) return
        val repository = repository

        // Recorded before login, so a pass whose login or download later throws still counts as
        // run.
        lastBackgroundRefreshMs = nowReal
        CrashReporter.breadcrumb("pasada silenciosa: se actualiza ${kinds.joinToString { it.name }}")
        val relogued = repository.login(account.credentials.username, account.credentials.password, account.credentials.serverUrl, account.label)
        // Each suspending step is followed by current(); once it is false, the results are dropped
        // unapplied.
        if (!current()) return
        coordinator.setLimits(MainViewModel.accountLimit(relogued), deviceLimit)

        mutableState.update {
            it.copy(account = relogued)
        }
        // Token recién validado.
        lastValidatedMs = SystemClock.elapsedRealtime()
        downloadCatalog(relogued, kinds, true, current)
        if (!current()) return
        finishCatalog(true)
    } catch (error: CancellationException) {
        // Rethrown so cancellation is not treated as a refresh failure below.
        throw error
    } catch (error: Exception) {
        // Un fallo de credenciales cierra la sesión; el resto solo deja rastro.
        if (!current()) return
        when (error) {
            is Unauthorized, is Expired, is InvalidServer -> {
                stopPlayback()
                detailsJob?.cancel(null)
                searchJob?.cancel(null)
                clearEpgRequests()
                episodeQueue = emptyList()
                mutableState.update {
                    reset(it)
                }
                fail(error)
                settings.setLastAccountId(null)
            }
            else -> CrashReporter.breadcrumb("pasada silenciosa: falló ${error::class.simpleName}")
        }
    }
}
