package com.mivizo.app

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Cola offline de reportes de problemas: JSON guardados en `filesDir/reports`
 * que [flushOnce] reenvía al servidor.
 */
///////////////////////////////////////////////////////////////////////////
// JSON reportes problemas
///////////////////////////////////////////////////////////////////////////

internal object ProblemReporter {
    private const val REPORTS_URL = "https://app-backend.example/api/reporte"

    internal val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "sunset-problem-report") }
    private val client by lazy { OkHttpClient.Builder().retryOnConnectionFailure(true).build() }

    /**
     * Deduplicación: el primer `claim` para una clave gana y deja una marca con
     * su hora; otra llamada con la misma clave antes de [cooldownMs] devuelve
     * `false` y da el evento como ya atendido. Una marca con hora futura no
     * bloquea.
     */
    @Synchronized
    fun claim(context: Context, key: String, cooldownMs: Long): Boolean {
        val prefs = context.getSharedPreferences("sunset_reports", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // A missing key reads as -1, so any negative stored value counts as no mark at all.
        val lastMark = prefs.getLong(key, -1L).takeIf { it >= 0L }
        // The now >= lastMark check lets a mark dated in the future through instead of blocking
        // until the clock catches up.
        if (lastMark != null && now >= lastMark && (now - lastMark) < cooldownMs) return false
        // The outer apply is Kotlin's scope function over the editor, so remove and the inner
        // apply() act on the same edit and are saved together with the new mark.
        prefs.edit().putLong(key, now).apply {
            // Salto de limpieza oportunista: purga marcas antiguas (>24h)
            // para que las preferencias no crezcan indefinidamente.
            val it = prefs.all.entries
            // This walks the stored values, not the pending put. The claimed key is skipped so its
            // fresh mark is never removed in the same edit.
            for (entry in it) {
                val v = entry.value
                if (v is Long && entry.key != key && (now - v) > 24L * 60L * 60L * 1000L) {
                    remove(entry.key)
                }
            }
            apply()
        }
        return true
    }

    class Content(
        val key: String,
        val title: String,
        val kind: String,
        val category: String?,
        val series: String?,
        val season: Int?,
        val episode: Int?
    )

    /** JSON plano de un reporte: datos del contenido, versión, dispositivo y marca de tiempo. */
    internal fun base(context: Context, type: String, content: Content): JsonObject {
        return JsonObject().apply {
            addProperty("type", type)
            addProperty("key", content.key)
            addProperty("title", content.title.take(160))
            addProperty("kind", content.kind)
            content.category?.let { addProperty("category", it.take(120)) }
            content.series?.let { addProperty("series", it.take(160)) }
            content.season?.let { addProperty("season", it) }
            content.episode?.let { addProperty("episode", it) }
            addProperty("version", "1.0.1-noche")
            addProperty("versionCode", 115)
            addProperty("device", "${Build.MANUFACTURER} ${Build.MODEL}")
            addProperty("android", "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
            addProperty(
                "tv",
                (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                    Configuration.UI_MODE_TYPE_TELEVISION
            )
            addProperty("install", CrashReporter.installId(context))
            addProperty("at", System.currentTimeMillis())
        }
    }

    /** Deja el reporte en la cola de `filesDir/reports` y pide al [ReportWorker] que la envíe. */
    fun send(context: Context, body: String) {
        val dir = File(context.filesDir, "reports").apply { mkdirs() }
        // The name starts with the time, so sorting by name keeps the oldest first.
        File.createTempFile("${System.currentTimeMillis()}-", ".json", dir).writeText(body)
        ReportWorker.enqueue(context)
    }

    fun flushOnce(context: Context) {
        val dir = File(context.filesDir, "reports")
        // A missing folder yields null and ends the flush. Files are ordered by name, so the
        // oldest reports are the ones with the lowest names.
        val files = dir.listFiles { f -> f.extension == "json" }?.sortedBy { it.nameWithoutExtension } ?: return
        // Tope duro: como mucho 50 reportes en disco.
        for (old in files.dropLast(50)) old.delete()      // poda los más viejos primero
        if (REPORTS_URL.isBlank()) return
        val now = System.currentTimeMillis()

        for (file in files.takeLast(50)) {                // envía los 50 más recientes
            val o = runCatching { JsonParser.parseString(file.readText()).asJsonObject }.getOrNull()
            // A report without a readable at gets 0, which is always older than 24h, so it is
            // deleted below.
            val at = (o?.get("at") as? JsonPrimitive)?.asLong ?: 0L
            if (o == null || now - at > 24L * 60 * 60 * 1000) { file.delete(); continue }   // >24h: obsoleto
            // This is clamped at 0 when at lies in the future.
            o.addProperty("ageSec", ((now - at) / 1000).coerceAtLeast(0))
            // Se redacta como en los demás caminos hacia la red; la copia local queda intacta.
            val payload = CrashReporter.redactJson(o.toString())
                .toRequestBody("application/json; charset=utf-8".toMediaType())
            val ok = runCatching {
                client.newCall(Request.Builder().url(REPORTS_URL).post(payload).build())
                    .execute().use { it.isSuccessful || it.code in 400..499 }   // 4xx: no reintentar
            }.getOrDefault(false)
            // Any exception or non-4xx failure leaves this file and all later ones on disk for the
            // next flush.
            if (ok) file.delete() else break              // ante fracaso de red, parar y reintentar luego
        }
    }
}
