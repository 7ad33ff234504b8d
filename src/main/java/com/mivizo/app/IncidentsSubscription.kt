/*
 * Collects the coordinator's playback incidents and writes each one as a one-line summary
 * breadcrumb to CrashReporter. Multi-panel incidents whose action is not a reload are also
 * recorded as non-fatals. Auto-reports are sent only for user-visible errors on an online,
 * non-demo session with an account. Device codes, 1002 and account HTTP statuses are excluded, and
 * ProblemReporter.claim gates each report per item key.
 */
package com.mivizo.app

import android.app.Application
import android.content.Context

/**
 * Suscribe la app a los incidentes de reproducción del coordinador: deja un rastro en
 * [CrashReporter] y, cuando procede, envía un auto-reporte del fallo.
 */
class IncidentsSubscription(private val application: Application, private val model: MainViewModel) {
    /**
     * This suspends for as long as the flow emits. Each return@collect skips only the current
     * incident and never ends the collection.
     */
    suspend fun collectIncidents() {
        model.coordinator.incidents.collect { incident ->
            val text = buildString {
                append("reproductor: código ").append(incident.errorCode)
                append(" celdas=").append(incident.panels)
                append(" vía=").append(incident.rendered)
                append(" ").append(incident.playedSec).append("s")
                append(" reintentos=").append(incident.retries)
                append(" dec=").append(incident.decoder)
                append(" causa=").append(incident.cause)
                append(" → ").append(incident.action)
            }
            CrashReporter.breadcrumb(text)
            // Reload actions and single-panel incidents leave only the breadcrumb.
            if (incident.action != "recarga" && incident.panels > 1) {
                CrashReporter.recordNonFatal(application, MultiviewIncident(text), 3)
            }
            // Auto-reporte de errores visibles al usuario.
            val key = incident.key
            if (key.isBlank()) return@collect
            val state = model.mutableState.value
            if (state.isDemo || state.account == null) return@collect
            // Si no se puede consultar la red, se da por conectada.
            val online = runCatching {
                val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                caps != null && caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }.getOrDefault(true)
            if (!online || incident.action != "error visible") return@collect
            val code = incident.errorCode
            if (code <= 0 || code in FailureRules.DEVICE_CODES || code == 1002) return@collect
            val http = incident.http
            if (http != null && http in FailureRules.ACCOUNT_HTTP) return@collect
            val item = model.describe(key, null) ?: return@collect
            // The claim key is "a|" plus the item key, with a window of 600_000 ms (ten minutes).
            // The report is dropped when the claim returns false.
            if (!ProblemReporter.claim(application, "a|${item.key}", 600_000L)) return@collect
            val json = ProblemReporter.base(application, "auto", item)
            json.addProperty("code", code)
            http?.let { json.addProperty("http", it) }
            // The upload is handed to the worker executor, so the collecting coroutine does not
            // wait for it.
            ProblemReporter.worker.execute(ReportWorker.enqueueRunnable(application.applicationContext, json.toString()))
        }
    }
}
