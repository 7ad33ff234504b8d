package com.mivizo.core

import java.util.regex.Pattern

/** Normalizes a user-entered server URL; null when it is not a valid one. */
object ServerUrlInput {
    @JvmField
    val pattern =
        Regex(
            "^(https?://)?([a-z0-9](?:[a-z0-9-]*[a-z0-9])?(?:\\.[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)*)(:\\d{1,5})?((?:/[a-z0-9._~%-]*)*)$",
            RegexOption.IGNORE_CASE,
        )

    fun normalize(raw: String): String? {
        val t = raw.trim()
        if (t.isEmpty()) return null
        // Userinfo, query and fragment characters are refused before matching.
        if (t.any { it.isWhitespace() || it in "@?#" }) return null
        val m = pattern.matchEntire(t) ?: return null
        val scheme = m.groupValues[1].ifEmpty { "http://" }.lowercase()
        val host = m.groupValues[2].lowercase()
        val port = m.groupValues[3]
        if (port.isNotEmpty()) {
            // The port has at most five digits, so toInt cannot overflow.
            val p = port.drop(1).toInt()
            if (p !in 1..65535) return null
        }
        var path = m.groupValues[4].trimEnd('/')
        // Strip a trailing API endpoint so only the base path remains.
        path = Pattern.compile("/(player_api|get|xmltv|panel_api)\\.php$", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            .matcher(path).replaceAll("")
        // Trimmed again so "/x/get.php" leaves "/x", not "/x/".
        path = path.trimEnd('/')
        // Empty path segments make the URL invalid.
        if (path.contains("//")) return null
        return "$scheme$host$port$path"
    }
}
