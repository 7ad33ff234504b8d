package com.mivizo.app

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import okhttp3.OkHttpClient

/**
 * Cliente de escudos de equipos (/api/escudos). [badgeCache] guarda
 * `"liga|nombre" → {"u": url, "t": ms}` y se copia entera a [cacheFile].
 */
class TeamBadgeClient(
    val scoreboardUrl: String,
    val cacheFile: File?,
    val httpClient: OkHttpClient,
) {
    /** Lo guardado en disco; un archivo ausente o ilegible empieza vacío. */
    val badgeCache: JsonObject =
        runCatching { JsonParser.parseString(cacheFile!!.readText()).asJsonObject }.getOrNull() ?: JsonObject()
}
