package com.mivizo.app

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

suspend fun TeamBadgeClient.lookup(
    league: String,
    names: List<String>,
): Map<String, String?>? {
    val url = scoreboardUrl.toHttpUrlOrNull()?.newBuilder() ?: return null
    url.addQueryParameter("liga", league)
    url.addQueryParameter("e", names.joinToString("|"))
    val teams = runCatching {
        val request = Request.Builder().url(url.build()).build()
        httpClient.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) return@runCatching null
            // A missing or non-object "teams" field gives null here, which makes the whole lookup
            // return null.
            JsonParser.parseString(resp.body?.string().orEmpty()).asJsonObject["teams"] as JsonObject?
        }
    }.getOrNull() ?: return null
    val resolved = teams.entrySet().associate { (k, v) ->
        k to (v as? JsonPrimitive)?.asString?.takeIf { it.startsWith("https://") }
    }
    // Only resolved badges are cached, stamped with the fetch time.
    val found = resolved.filterValues { it != null }
    if (found.isNotEmpty()) {
        synchronized(this) {
            val now = System.currentTimeMillis()
            for ((nm, u) in found) {
                badgeCache.add("$league|$nm", JsonObject().apply {
                    addProperty("u", u)
                    addProperty("t", now)
                })
            }
            // The whole cache is rewritten to cacheFile while the lock is held, and any write
            // error is ignored.
            runCatching { cacheFile?.writeText(badgeCache.toString()) }
        }
    }
    return resolved
}
