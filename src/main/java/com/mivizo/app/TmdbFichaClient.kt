package com.mivizo.app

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
