/*
 * Fetches notices for a user and keeps only those that are current and non-empty. fetch builds the
 * query, runs the GET on the IO dispatcher and passes the body to parseNotices with the current
 * time. parseNotices then drops items that have expired.
 */
package com.mivizo.app

import com.google.gson.JsonNull
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

internal suspend fun NoticesClient.fetch(username: String): List<Notice> = withContext(Dispatchers.IO) {
    // La URL lleva el hash SHA-256 del usuario truncado a 24 hex (u) y sus tres
    // primeros caracteres válidos (p); cualquier fallo devuelve una lista vacía.
    if (baseUrl.isBlank()) return@withContext emptyList()
    if (username.isBlank()) return@withContext emptyList()
    val base = baseUrl.toHttpUrlOrNull() ?: return@withContext emptyList()
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(
            "sunset-anuncio:${username.trim().lowercase(Locale.ROOT)}"
                .toByteArray(Charsets.UTF_8)
        )
    // Each byte becomes two lowercase hex digits, so the 24 characters kept cover the first 12 of
    // the 32 digest bytes.
    val hash = digest.joinToString("") { "%02x".format(it) }.take(24)
    // Example: " Ana.B " becomes "ana". Fewer than three valid characters give a shorter prefix.
    val prefix = username.trim()
        .lowercase(Locale.ROOT)
        .filter { it.isLetterOrDigit() || it in "._-" }
        .take(3)
    val url = base.newBuilder()
        .addQueryParameter("u", hash)
        .addQueryParameter("p", prefix)
        .build()

    // runCatching turns network and I/O errors into an empty list, and use closes the response on
    // every path.
    runCatching {
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (!response.isSuccessful) return@use emptyList()
            parseNotices(response.body?.string(), System.currentTimeMillis())
        }
    }.getOrDefault(emptyList())
}

internal fun parseNotices(s: String?, now: Long): List<Notice> = try {
    // If anuncios is missing or an item has no id, the code throws and the whole result becomes
    // empty; that one item is not simply skipped.
    JsonParser.parseString(s.orEmpty()).asJsonObject.getAsJsonArray("anuncios").mapNotNull { element ->
        val item = element.asJsonObject
        val text = item["texto"]?.asString?.trim().orEmpty()
        // A missing hasta counts as 0, so the item is dropped for any non-negative now.
        val until = item["hasta"]?.asLong ?: 0L
        if (text.isEmpty() || until <= now) null
        else Notice(
            id = item["id"].asLong,
            title = item["titulo"]?.takeUnless { it is JsonNull }?.asString?.trim().orEmpty(),
            text = text.take(400),
            untilMs = until,
            daily = item["repetir"]?.asString != "una",
        )
    }
} catch (error: Throwable) {
    emptyList()
}
