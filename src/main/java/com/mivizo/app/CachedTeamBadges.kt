/*
 * Returns the cached badge URLs that are still fresh, keyed as "league|name", reading under the
 * same lock that lookup uses to write them.
 */
package com.mivizo.app

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

suspend fun TeamBadgeClient.cached(): Map<String, String> {
    val now = System.currentTimeMillis()
    return synchronized(this) {
        badgeCache.entrySet().mapNotNull { (k, v) ->
            val o = v as? JsonObject ?: return@mapNotNull null
            val u = (o["u"] as? JsonPrimitive)?.asString ?: return@mapNotNull null
            // Entries older than 30 days are treated as stale.
            if (now - (o["t"]?.asLong ?: 0L) > 2_592_000_000L) return@mapNotNull null
            k to u
        }.toMap()
    }
}
