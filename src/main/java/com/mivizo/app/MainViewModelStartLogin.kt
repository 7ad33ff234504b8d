package com.mivizo.app

import com.mivizo.data.provider.login
import com.mivizo.data.provider.quickCatalog

import android.os.SystemClock
import com.mivizo.core.Account
import com.mivizo.core.CatalogRefresh
import com.mivizo.core.ProviderFailure
import com.mivizo.feature.catalog.HomeSeed
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/**
 * Login started by startLogin: paints the saved cover and the cached catalog of the stored account, validates the
 * session against the provider and then downloads the stale catalog kinds.
 */
internal suspend fun MainViewModel.startLoginFlow(stored: Account?, requestGeneration: Int, label: String, username: String, password: String, serverUrl: String) {
        // Catálogo completo ya publicado antes de que termine la validación de la sesión.
        var restored = false
        try {
            if (stored != null) {
                coordinator.setLimits(MainViewModel.accountLimit(stored), deviceLimit)
                // A failed seed read only costs the quick cover. CancellationException is rethrown
                // so cancelling the coroutine still stops the login.
                val saved = try {
                    settings.homeSeed(stored.id)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    HomeSeed.Saved(emptyList(), emptyList())
                }
                if (saved.keys.isNotEmpty()) {
                    savedHomeSeed = stored.id to HomeSeed.encode(saved.hero, saved.keys)
                }
                // Portada rápida con las claves guardadas; si falla, se sigue con el catálogo en caché.
                val quick = if (saved.keys.isEmpty()) {
                    null
                } else {
                    try {
                        repository.quickCatalog(stored, saved.keys)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                }
                // Every publish and state write checks requestGeneration against generation, so a
                // newer login request stops this one from overwriting its state.
                if (quick != null && requestGeneration == generation) {
                    StartupClock.mark("portada leída")
                    // Painted as partial, with the saved hero. The full cached catalog below
                    // replaces it when present.
                    publishCatalog(stored, quick, true, true, partial = true, hero = saved.hero) { requestGeneration == generation }
                    StartupClock.mark("portada publicada")
                }
                val cached = repository.cachedCatalog(stored)
                StartupClock.mark("catálogo leído")
                if (cached != null && requestGeneration == generation) {
                    publishCatalog(stored, cached, true, true) { requestGeneration == generation }
                    StartupClock.mark("catálogo publicado")
                    reportStartupTimings()
                    restored = true
                } else if (requestGeneration == generation && mutableState.value.partialCatalog) {
                    mutableState.update { reset(it, loading = true) }
                }
            }
            // A blank label falls back to "Sunset".
            val account = repository.login(username, password, serverUrl, label.ifBlank { "Sunset" })
            val secureServer = account.credentials.serverUrl.orEmpty().startsWith("https://", ignoreCase = true)
            if (requestGeneration == generation) coordinator.setLimits(MainViewModel.accountLimit(account), deviceLimit)
            // Recordar la última cuenta para la reanudación (y su servidor para el formulario).
            if (requestGeneration == generation) settings.rememberAccount(account, label, password)
            // The saved accounts (login form, settings) now hold this one.
            refreshSavedAccounts()
            if (!restored) {
                val cached = repository.cachedCatalog(account)
                if (cached != null && requestGeneration == generation) {
                    publishCatalog(account, cached, true, true) { requestGeneration == generation }
                    restored = true
                } else if (requestGeneration == generation) {
                    mutableState.update { it.copy(account = account, providerUsesHttps = secureServer) }
                }
            } else if (requestGeneration == generation) {
                mutableState.update { it.copy(account = account, providerUsesHttps = secureServer) }
            }
            // Éxito: sesión validada ahora (el portal la aceptó este mismo ciclo).
            lastValidatedMs = SystemClock.elapsedRealtime()
            val refreshed = try {
                settings.catalogRefreshed(account.id)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptyMap()
            }
            // Whether a catalog is already on screen is passed along, so staleness depends on it
            // as well as on the refresh times.
            val staleKinds = CatalogRefresh.staleKinds(
                refreshed,
                System.currentTimeMillis(),
                restored,
            )
            if (staleKinds.isEmpty()) {
                // Fresco: el catálogo ya está en el estado (pintado del caché o guardado en un login
                // nuevo). Solo se apaga el cargando inicial, que se encendió aunque hubiera caché.
                if (requestGeneration == generation) mutableState.update { it.copy(loading = false, refreshing = false) }
                return
            }
            downloadCatalog(account, staleKinds, false) { requestGeneration == generation }
            // A superseded request downloaded for nothing. Finishing here would touch the newer
            // request's state.
            if (requestGeneration != generation) return
            finishCatalog(false)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (requestGeneration == generation) {
                // Credenciales o servidor inválidos cierran la cuenta; cualquier otro fallo conserva el
                // catálogo completo ya cargado y solo apaga la carga en curso.
                val fatalExpiry = error is ProviderFailure.Unauthorized ||
                        error is ProviderFailure.Expired ||
                        error is ProviderFailure.InvalidServer
                if (fatalExpiry) {
                    stopPlayback()
                    posterLoader.clear(true)
                    detailsJob?.cancel()
                    searchJob?.cancel()
                    clearEpgRequests()
                    episodeQueue = emptyList()
                }
                mutableState.update {
                    // Only a non-fatal failure over a complete catalog keeps the items. A partial
                    // or empty catalog is reset like a fatal one.
                    if (!fatalExpiry && it.items.isNotEmpty() && !it.partialCatalog) {
                        it.copy(refreshing = false)
                    } else {
                        reset(it)
                    }
                }
                if (!fatalExpiry) {
                    reportMissingVod("falló: ${error::class.simpleName}")
                }
                fail(error)
                if (!fatalExpiry) {
                    // Fallo no fatal: se adelanta la próxima validación para reintentar pronto.
                    lastValidatedMs = SystemClock.elapsedRealtime() - 480_000L
                } else {
                    // Solo las credenciales/servidor inválidos son motivo para olvidar la última cuenta.
                    // Cualquier caída temporal debe dejar intacta la reanudación automática.
                    settings.setLastAccountId(null)
                }
            }
        }
}
