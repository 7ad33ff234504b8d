package com.mivizo.app

import com.mivizo.data.provider.login

import com.mivizo.core.Account
import com.mivizo.core.CatalogRefresh
import com.mivizo.core.ProviderFailure

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update

/** Al volver la app de segundo plano, revalida la cuenta y refresca SOLO lo
 * que caducó (TTL por tipo). Errores de autenticación reinician a Acceso;
 * cualquier otro fallo conserva el último contenido en pantalla. */
internal suspend fun MainViewModel.onForegroundRefresh(now: Long, current: () -> Boolean, account: Account) {
    try {
        val validated = repository.login(account.credentials, label = account.label)
        // A newer refresh may have started during login; if so this result is dropped.
        if (!current()) return

        // Cuenta revalidada: se actualizan sesión y plazo, y el contenido
        // visible sigue intacto.
        coordinator.setLimits(MainViewModel.accountLimit(validated), deviceLimit)
        mutableState.update { it.copy(account = validated) }

        val snapshot = try {
            settings.catalogRefreshed(validated.id)
        } catch (error: CancellationException) {
            // Cancellation is rethrown so it stops the coroutine instead of being treated as a
            // failed read.
            throw error
        } catch (_: Exception) {
            // An unreadable refresh record becomes an empty snapshot and does not abort the
            // revalidation.
            emptyMap()
        }
        // The clock is read again here because login may have taken a while since now.
        val kinds = CatalogRefresh.staleKinds(snapshot, System.currentTimeMillis(), mutableState.value.items.isNotEmpty())
        if (kinds.isEmpty()) return
        CrashReporter.breadcrumb("primer plano: se actualiza ${kinds.joinToString { it.name }}")

        // Indicador de refresco mientras llega lo nuevo.
        mutableState.update { it.copy(refreshing = true) }
        downloadCatalog(validated, kinds, true, current)
        // Re-checked after the download so a superseded refresh never finishes the catalog.
        if (!current()) return
        finishCatalog(false)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        if (!current()) return
        if (error is ProviderFailure.Unauthorized ||
            error is ProviderFailure.Expired ||
            error is ProviderFailure.InvalidServer
        ) {
            // La cuenta ya no funciona: se corta la sesión y se vuelve a
            // Acceso.
            stopPlayback()
            detailsJob?.cancel()
            searchJob?.cancel()
            clearEpgRequests()
            episodeQueue = emptyList()
            mutableState.update { reset(it) }
            fail(error)
            // Cleared last, after the state reset.
            settings.setLastAccountId(null)
        } else {
            // Red, plazo excedido u otro fallo: se conserva el último
            // contenido y se reprograma el chequeo para no insistir en bucle.
            lastValidatedMs = now - 480_000L
            mutableState.update { it.copy(refreshing = false) }
        }
    }
}
