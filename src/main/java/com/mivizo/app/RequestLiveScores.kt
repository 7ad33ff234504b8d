package com.mivizo.app

import android.os.SystemClock
import com.mivizo.feature.catalog.LiveScore
import kotlinx.coroutines.flow.update

/**
 * Pide marcadores en vivo o recientes para [matches] y los mezcla con los que
 * ya hay en el estado. Solo cambia el estado si la consulta respondió.
 */
internal suspend fun MainViewModel.fetchLiveScores(matches: List<Triple<String, String, String>>, keys: Set<String>) {
    // A null from the client leaves both the state and the final-seen marks untouched.
    val scores = liveScoreClient.fetch(matches) ?: return
    CrashReporter.breadcrumb("marcadores: ${scores.size} de ${matches.size}")
    val old = mutableState.value.liveScores
    // Se anota cuándo se vio por primera vez cada final; un marcador que deja de
    // ser final pierde esa marca.
    val now = SystemClock.elapsedRealtime()
    // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so the 6 h age
    // stays reliable.
    scores.forEach { (key, score) ->
        if (isFinal(score)) liveFinalSeenAt.putIfAbsent(key, now) else liveFinalSeenAt.remove(key)
    }
    // De los marcadores pedidos solo se conservan los finales que no llegaron en
    // esta consulta y se vieron hace menos de 6 h; el resto de claves se queda.
    val retained = old.filter { (key, score) ->
        when {
            key !in keys -> true                   // no se pidió
            key in scores -> false                 // reemplazado abajo
            !isFinal(score) -> false    // en vivo sin respuesta
            else -> {
                // Un final sin marca cuenta desde ahora.
                val firstSeen = liveFinalSeenAt[key] ?: now
                // 21_600_000 ms is 6 h: a final first seen at 1_000_000 is kept while now is below
                // 22_600_000.
                now - firstSeen < 21_600_000L
            }
        }
    }
    // Se olvidan las marcas de las claves que ya no están en ningún mapa.
    liveFinalSeenAt.keys.retainAll(retained.keys + scores.keys)
    // Fresh scores win on a shared key, including keys outside the requested set.
    val next = retained + scores
    mutableState.update { it.copy(liveScores = next) }
}

/**
 * LiveScores.isFinal's rule (a final status, or progress that starts with "final"); LiveScores
 * joins the build with the score widgets' types.
 */
private fun isFinal(score: LiveScore): Boolean =
    score.status?.trim()?.uppercase() in setOf("FT", "AET", "PEN", "AOT", "AP", "FINAL", "F", "F/OT", "ENDED") ||
        score.progress?.trim().orEmpty().startsWith("final", ignoreCase = true)
