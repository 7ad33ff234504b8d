package com.mivizo.app

import com.mivizo.core.Account
import com.mivizo.feature.catalog.HomeSeed

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

/** Con el Inicio ya estrenado se guarda la siembra de la cuenta en segundo
 * plano, reflejando la portada tal como quedó. Tras una breve espera se
 * aborta si en ese margen cambió la cuenta, el catálogo es parcial o es la
 * demo. */
internal suspend fun MainViewModel.seedHome(
    account: Account,
    hero: List<String>,
    keys: List<String>,
) {
    // The state is re-read after the wait, so a change during these 4 s aborts the save.
    delay(4_000)
    val current = mutableState.value
    if (current.account?.id != account.id || current.partialCatalog || current.isDemo) return
    val key = account.id to HomeSeed.encode(hero, keys)
    // The same account with the same encoded portada was already written, so the write is skipped.
    if (key == savedHomeSeed) return
    try {
        settings.setHomeSeed(key.first, key.second)
    } catch (error: CancellationException) {
        throw error
    } catch (_: Exception) {
        return
    }
    // Set only after a successful write, so a failed write is tried again on a later call.
    savedHomeSeed = key
    CrashReporter.breadcrumb("portada guardada: ${keys.size} títulos")
}
