/*
 * Fetches trend rows as JSON and keeps the last body that parsed as the offline fallback. load
 * blocks on the network call, so callers must keep it off the main thread. parseTrendRows accepts
 * only version 1 documents and caps the result at 6 rows of up to 60 titles each.
 */
package com.mivizo.app

import android.app.Application
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.TrendRow
import com.mivizo.feature.catalog.TrendTitle
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Filas de tendencias (o de estrenos) servidas como JSON en [url]. La última
 * respuesta válida se guarda en `filesDir/[cacheFile]` y se usa cuando la red falla.
 */
class TrendsClient(app: Application, private val url: String, cacheFile: String) {
    private val cache = File(app.filesDir, cacheFile)

    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    /** Bloqueante: las filas de la red, o las guardadas, o ninguna. */
    fun load(): List<TrendRow> {
        // A thrown error or a non-success status both leave fresh null.
        val fresh = runCatching {
            client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                resp.body?.string()?.takeIf { resp.isSuccessful }
            }
        }.getOrNull()
        // Only a body that parsed is written, so the cache always holds one that parseTrendRows
        // accepted; an empty rows list still counts.
        val rows = fresh?.let(::parseTrendRows)
        if (rows != null) {
            runCatching { cache.writeText(fresh) }
            return rows
        }
        // A missing or unparseable cache gives an empty list, not null.
        return runCatching { parseTrendRows(cache.readText()) }.getOrNull().orEmpty()
    }
}

internal fun parseTrendRows(raw: String): List<TrendRow>? {
    return try {
        val obj = Gson().fromJson(raw, JsonObject::class.java)
        // A missing or different version rejects the whole document, so load falls back to the
        // cache.
        if (obj.get("version")?.asInt != 1) return null
        obj.getAsJsonArray("rows").mapNotNull { row ->
            val item = row.asJsonObject
            val kind = when (item.get("kind")?.asString) {
                "MOVIE" -> ContentKind.MOVIE
                "SERIES" -> ContentKind.SERIES
                else -> null
            } ?: return@mapNotNull null
            // A title is either a bare string or an object with t (name), o (original) and y
            // (year); blank names are dropped.
            val titles = item.getAsJsonArray("titles")?.mapNotNull { value ->
                if (value is JsonPrimitive) value.asString.trim().takeIf { it.isNotEmpty() }?.let { TrendTitle(it, null, null) }
                else {
                    val title = value.asJsonObject
                    val name = title.get("t")?.asString?.trim().orEmpty()
                    if (name.isEmpty()) null else TrendTitle(
                        title = name,
                        original = title.get("o")?.asString?.trim()?.takeIf { it.isNotEmpty() },
                        year = (title.get("y") as? JsonPrimitive)?.asInt,
                    )
                }
            }.orEmpty().take(60)
            val name = item.get("title")?.asString?.trim().orEmpty()
            // Without a key, the row name is used as its key.
            if (titles.isEmpty() || name.isEmpty()) null else TrendRow(item.get("key")?.asString ?: name, name, kind, titles)
        }.take(6)
    } catch (error: Throwable) {
        null
    }
}
