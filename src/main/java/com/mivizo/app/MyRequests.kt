package com.mivizo.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivizo.feature.catalog.RequestAsk
import com.mivizo.feature.catalog.RequestTitle
import kotlin.math.max

/**
 * Las solicitudes de contenido guardadas en este aparato. Con una
 * [account] no vacía se usa un archivo de preferencias propio de esa
 * cuenta (`"sunset_requests_${account}"`); sin cuenta, el global.
 */
internal class MyRequests(
    app: Application,
    account: String,
) {

    /** Una solicitud guardada en este aparato. */
    class Saved(
        val id: Int,
        val kind: String,
        val title: String?,
        val original: String?,
        val year: Int?,
        var notified: Boolean,
        val english: String?,
        /** Solicitud de capítulos que vuelve a contar como no pedida;
         *  no entra en [keys]. */
        var again: Boolean
    )

    private val gson = Gson()

    /** `devicePrefs` guarda las preferencias globales y `prefs`
     *  las que se usan: las de la cuenta o, sin cuenta, las globales. */
    class Store(val devicePrefs: SharedPreferences) {
        lateinit var prefs: SharedPreferences

        /** "adopted" vive en el archivo global, donde se lee. */
        fun edit(): SharedPreferences.Editor = devicePrefs.edit()
    }

    val store = Store(app.applicationContext.getSharedPreferences("sunset_requests", Context.MODE_PRIVATE)).also { holder ->
        var prefs = holder.devicePrefs
        if (account.isNotEmpty()) {
            val scoped = app.applicationContext.getSharedPreferences(
                "sunset_requests_$account", Context.MODE_PRIVATE,
            )
            // Copia una sola vez los datos del archivo global al de la
            // cuenta, si esta todavía no tiene los suyos.
            if (!prefs.getBoolean("moved", false) &&
                !scoped.contains("mine") && prefs.contains("mine")
            ) {
                scoped.edit()
                    .putString("mine", prefs.getString("mine", null))
                    .putStringSet("told", prefs.getStringSet("told", emptySet()))
                    .putInt("unseen", prefs.getInt("unseen", 0))
                    .apply()
                // The flag lives in the global file, so the copy runs for the first account only.
                // Later accounts start with their own empty file.
                prefs.edit().putBoolean("moved", true).apply()
            }
            prefs = scoped
        }
        holder.prefs = prefs
    }

    val saved: MutableList<Saved> = run {
        val type = object : TypeToken<List<Saved>>() {}.type
        // Si "mine" falta o no se puede leer, se empieza con una lista vacía.
        val list: MutableList<Saved>? =
            runCatching { gson.fromJson<List<Saved>?>(store.prefs.getString("mine", null), type)?.toMutableList() }.getOrNull()
        list ?: mutableListOf()
    }

    /** Las claves `"tipo:id"` de las solicitudes que siguen pedidas. */
    val keys: HashSet<String>
        get() = saved.filterNot { it.again }
            .mapTo(HashSet()) { "${it.kind}:${it.id}" }

    /**
     * Devuelve las solicitudes atendidas o rechazadas de [mine] que aún no
     * se habían avisado, las registra como avisadas y suma las recientes
     * al contador de no vistas.
     */
    fun resolved(mine: List<RequestTitle>, now: Long = System.currentTimeMillis()): List<RequestTitle> {
        var seen: Set<String> = store.prefs.getStringSet("told", emptySet()) ?: emptySet()
        val finished = mine.filter {
            ((it.status == "done" || it.status == "rejected") &&
                mark(it) !in seen)
        }
        // With nothing new to report, "told", the saved list and the unseen counter are left as
        // they are.
        if (finished.isEmpty()) return emptyList()

        val current = finished.mapTo(HashSet()) { mark(it) }
        // A new set is built and written back instead of changing the one that getStringSet
        // returned.
        seen = (seen + current).filterTo(HashSet()) { key ->
            // Descarta las claves con marca de tiempo tras '@' de hace más de 60 días.
            val at = key.substringAfterLast('@', "").toLongOrNull()
            // The window is 60 × 86,400,000 = 5,184,000,000 ms. Keys with no '@', a non-numeric
            // suffix or a non-positive value are always kept.
            at == null || at <= 0L || now - at <= 5184000000L
        }
        store.prefs.edit().putStringSet("told", seen).apply()

        for (r in finished) {
            // A finished request not saved here is still returned and counted, but nothing about
            // it is stored.
            val s = find(r) ?: continue
            when {
                // Episode requests take priority: they are marked again even when done. A rejected
                // title request stays unchanged.
                r.ask == RequestAsk.EPISODES -> s.again = true
                r.status == "done" -> s.notified = true
            }
        }
        persist()

        // Solo cuentan las que cambiaron de estado en los últimos 7 días.
        val result = finished.filter {
            val t = it.statusAt
            // The window is 7 × 86,400,000 = 604,800,000 ms. A request with no statusAt always
            // counts.
            t == null || now - t <= 604800000L
        }

        setUnseen(store.prefs.getInt("unseen", 0) + result.size)
        return result
    }

    /**
     * Guarda en este aparato las solicitudes de [mine] que aún no estaban.
     * Con [endable], las de capítulos que ya no aparecen en [mine] vuelven
     * a contar como no pedidas.
     */
    fun sync(mine: List<RequestTitle>, endable: Boolean = mine.size < 20) {
        var changed = false
        for (m in mine) {
            val done = m.status == "done" || m.status == "rejected"
            val existing = find(m)
            if (existing == null) {
                saved.add(
                    Saved(
                        m.id, m.wireKind, m.title, m.original, m.year,
                        notified = m.ask == RequestAsk.TITLE && m.inCatalogKey != null,
                        again = m.ask == RequestAsk.EPISODES && done,
                        english = m.english,
                    ),
                )
                changed = true
                continue
            }
            // Una solicitud de capítulos abierta de nuevo vuelve a contar como pedida.
            else if (existing.kind.endsWith("-eps") && existing.again && !done) {
                existing.again = false
                changed = true
            }
        }
        if (endable) {
            for (m in saved) {
                if (!m.kind.endsWith("-eps") || m.again) continue
                if (mine.none { it.wireKind == m.kind && it.id == m.id }) {
                    m.again = true
                    changed = true
                }
            }
        }
        if (changed) {
            // Guarda como mucho 60 solicitudes.
            while (saved.size > 60) saved.removeAt(saved.lastIndex)
            persist()
        }
    }

    fun find(r: RequestTitle) =
        saved.firstOrNull { it.kind == r.wireKind && it.id == r.id }

    /**
     * apply() updates memory at once and writes to disk in the background. The whole list is
     * always rewritten.
     */
    fun persist() {
        store.prefs.edit().putString("mine", gson.toJson(saved)).apply()
    }

    /** Avisos no vistos. */
    @set:JvmName("assignUnseen")
    var unseen: Int
        get() = store.prefs.getInt("unseen", 0)
        set(value) = setUnseen(value)

    /** Guarda el contador de avisos no vistos; nunca por debajo de cero. */
    fun setUnseen(n: Int) {
        store.prefs.edit().putInt("unseen", max(0, n)).apply()
    }
}

/** Marca de una solicitud ya avisada, "tipo:id=estado" (la forma que lee maybeCheckRequests). */
private fun mark(r: RequestTitle): String = "${r.key}=${r.status}"
