package com.mivizo.app

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.mivizo.feature.catalog.TmdbFicha
import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.text.Regex

import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * Cliente del backend de fichas (/api/ficha) para la reseña y el elenco del panel.
 */
internal class TmdbFichaClient(cacheDir: File?) {
    val baseUrl: String = "https://catalog-backend.example/api/ficha"
    /**
     * The HTTP cache exists only when a cache directory is given. Its limit is 2 × 1024 × 1024 =
     * 2,097,152 bytes.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .apply { if (cacheDir != null) cache(Cache(File(cacheDir, "ficha-http"), 2L * 1024 * 1024)) }
        .build()

    /** Memoria de sesión; un proceso nuevo pregunta de cero. */
    val memory = TmdbFichaMemory()

    /**
     * YEAR only matches 1900–2099, so "(1899)" is not taken as a year.
     */
    companion object {
        /** Año entre paréntesis dentro del título, p. ej. «(1999)». */
        val YEAR = Regex("\\((19|20)\\d\\d\\)")

        /** Identificador de vídeo de YouTube (11 caracteres). */
        val YOUTUBE_KEY = Regex("[A-Za-z0-9_-]{11}")
    }
}

// Respuesta de /api/ficha: {"found": bool, "overview", "logo", "cast": [..], "trailers": [..], "expires": ms}
// o {"unavailable": true} cuando el servicio no pudo consultar la ficha.

private fun String.json(): JsonObject? = runCatching { JsonParser.parseString(this).asJsonObject }.getOrNull()

/** La ficha, o null si el backend no la tiene. */
internal fun String.parse(itemKey: String): TmdbFicha? {
    val o = json() ?: return null
    if ((o["found"] as? JsonPrimitive)?.asBoolean != true) return null
    fun text(name: String) = (o[name] as? JsonPrimitive)?.asString?.trim()?.takeIf { it.isNotEmpty() }
    fun list(name: String) = o.getAsJsonArray(name)?.mapNotNull { (it as? JsonPrimitive)?.asString?.trim() }.orEmpty()
    return TmdbFicha(
        itemKey,
        text("overview"),
        text("logo")?.takeIf { it.startsWith("https://") },
        list("cast").filter { it.isNotEmpty() },
        list("trailers").filter { TmdbFichaClient.YOUTUBE_KEY.matches(it) },
    )
}

/** Cuerpo guardado cuya fecha "expires" ya pasó. */
internal fun String.outdated(): Boolean =
    (json()?.get("expires") as? JsonPrimitive)?.asLong?.let { it < System.currentTimeMillis() } ?: false

internal fun String.unavailable(): Boolean = (json()?.get("unavailable") as? JsonPrimitive)?.asBoolean == true
