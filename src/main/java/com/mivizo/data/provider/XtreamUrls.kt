package com.mivizo.data.provider

import com.mivizo.core.ProviderFailure.InvalidResponse
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal object XtreamUrls {
    /** A bare 11-character YouTube video id. */
    private val YOUTUBE_ID = Regex("[A-Za-z0-9_-]{11}")

    /**
     * Normalises a server base URL. A trailing slash is added if missing; anything
     * with userinfo, a query, or a fragment is rejected.
     */
    fun base(server: String?): HttpUrl {
        // Only http and https URLs parse here, and surrounding whitespace is ignored; anything else
        // fails with InvalidResponse.
        val u = server?.trim()?.toHttpUrlOrNull() ?: throw InvalidResponse()
        if (u.username.isNotEmpty() || u.password.isNotEmpty() || u.query != null || u.fragment != null) {
            throw InvalidResponse()
        }
        val builder = u.newBuilder()
        if (!u.encodedPath.endsWith('/')) builder.addPathSegment("")
        return builder.build()
    }

    /**
     * Reduce a trailer reference — either a bare YouTube id or a full youtu.be,
     * watch, shorts or embed URL — to a canonical `https://www.youtube.com/watch?v=<id>`.
     * Null if no valid id can be extracted.
     */
    fun youtubeTrailer(raw: String?): String? {
        val s = raw?.trim().orEmpty()
        if (s.isEmpty()) return null
        if (YOUTUBE_ID.matches(s)) return "https://www.youtube.com/watch?v=$s"
        val u = s.toHttpUrlOrNull() ?: return null
        // Plain http links are rejected, not upgraded.
        if (u.scheme != "https" || u.username.isNotEmpty() || u.password.isNotEmpty()) return null
        val id = when (u.host.lowercase()) {
            "youtu.be" -> u.pathSegments.firstOrNull()
            "youtube.com", "www.youtube.com", "m.youtube.com" ->
                if (u.encodedPath == "/watch") u.queryParameter("v")
                else u.pathSegments.firstOrNull()?.takeIf { it in listOf("embed", "shorts") }?.let { u.pathSegments.getOrNull(1) }
            else -> null
        }
        // The extracted id must still be exactly 11 valid characters, so an empty or overlong v= gives
        // null.
        return id?.takeIf { YOUTUBE_ID.matches(it) }?.let { "https://www.youtube.com/watch?v=$it" }
    }
}
