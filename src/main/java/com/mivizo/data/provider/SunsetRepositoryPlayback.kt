/*
 * Builds the stream URL for one catalog item of an account. Expiry is checked first. The item kind
 * then picks the path category and the file extension, and the URL is the server base followed by
 * category, username, password and "id.extension".
 */
package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.PlaybackRequest
import com.mivizo.core.ProviderFailure

/** Stream URLs of a provider account; an expired account gets none. */
internal object XtreamLink {
    fun playback(
        account: Account,
        item: CatalogItem,
        startPositionMs: Long,
    ): PlaybackRequest {
        val expiresAt = account.info.expiresAtSeconds
        // A null expiry means the account never expires; an expiry equal to the current second
        // already counts as expired.
        if (expiresAt != null && expiresAt <= System.currentTimeMillis() / 1_000L) throw ProviderFailure.Expired()
        val category = when (item.kind) {
            ContentKind.LIVE -> "live"
            ContentKind.MOVIE -> "movie"
            ContentKind.EPISODE -> "series"
            // A series has no stream of its own; only its episodes resolve to a URL.
            ContentKind.SERIES -> throw ProviderFailure.NotFound()
        }
        val fallback = account.info.outputFormats
        // For live streams, ts is preferred: formats [m3u8, ts] give ts, [m3u8] gives m3u8, and
        // [rtmp] throws.
        val carrierExtension = if (item.kind == ContentKind.LIVE) {
            when {
                fallback.isEmpty() -> "ts"
                fallback.any { it.equals("ts", ignoreCase = true) } -> "ts"
                fallback.any { it.equals("m3u8", ignoreCase = true) } -> "m3u8"
                else -> throw ProviderFailure.InvalidResponse()
            }
        } else {
            // "MKV" becomes "mkv"; an empty extension, one longer than 12 characters, or one with
            // punctuation throws.
            item.extension.lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,12}")) }
                ?: throw ProviderFailure.InvalidResponse()
        }
        if (item.id.isBlank()) throw ProviderFailure.NotFound()
        val base = XtreamUrls.base(account.credentials.serverUrl).newBuilder()
            .addPathSegment(category)
            .addPathSegment(account.credentials.username)
            .addPathSegment(account.credentials.password)
            .addPathSegment("${item.id}.$carrierExtension")
            .build()
        // A negative start position is clamped to 0.
        return PlaybackRequest(item.key, item.title, base.toString(), item.kind, startPositionMs.coerceAtLeast(0L), false)
    }
}
