package com.mivizo.app

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.mivizo.feature.catalog.LiveScore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Marcadores en vivo: `GET ?m=liga|local|visitante` (un `m` por partido) →
 * `{"scores": {"liga|local|visitante": {"home": 2, "away": 1, "status": "2H", "progress": "67'"}}}`.
 * Las claves son las de `LiveScores.key`; un partido sin marcador no aparece.
 */
class LiveScoreClient {
    private val url = "https://backend.example/api/marcadores"

    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    /** Marcadores de [matches] (liga, local, visitante) por clave; null si la consulta falla. */
    suspend fun fetch(matches: List<Triple<String, String, String>>): Map<String, LiveScore>? =
        withContext(Dispatchers.IO) {
            val base = url.toHttpUrlOrNull()?.newBuilder() ?: return@withContext null
            for ((league, home, away) in matches) base.addQueryParameter("m", "$league|$home|$away")
            runCatching {
                client.newCall(Request.Builder().url(base.build()).build()).execute().use { resp ->
                    if (!resp.isSuccessful) return@use null
                    val scores = JsonParser.parseString(resp.body?.string().orEmpty()).asJsonObject
                        .getAsJsonObject("scores") ?: JsonObject()
                    scores.entrySet().mapNotNull { (key, value) ->
                        val o = value as? JsonObject ?: return@mapNotNull null
                        fun text(name: String) = (o[name] as? JsonPrimitive)?.asString
                        key to LiveScore(text("home")?.toIntOrNull(), text("away")?.toIntOrNull(), text("status"), text("progress"))
                    }.toMap()
                }
            }.getOrNull()
        }
}
