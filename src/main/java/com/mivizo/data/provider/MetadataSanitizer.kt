/*
 * Drops URLs that carry account credentials from catalog metadata. item and details copy their
 * input and send each artwork, backdrop and trailer URL through artwork, episodes included;
 * artwork returns null for anything it rejects. artwork parses the URL and rejects user info and
 * fragments. It then rejects query names that look like authentication keys, and finally searches
 * path segments, query names and query values for the account's username or password, decoding
 * percent escapes several times.
 */
package com.mivizo.data.provider

import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails
import com.mivizo.core.Episode
import com.mivizo.core.ProviderCredentials
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.net.URLDecoder

internal object MetadataSanitizer {
    /**
     * Compared with whole query names after lowercasing, so "Token" is rejected but "tokenId" is
     * not.
     */
    val authenticationKeys = setOf(
        "username", "password", "token", "auth", "api_key", "apikey", "api-key", "access_token",
        "authorization", "passwd", "pass", "user",
    )

    /**
     * The trailer URL first goes through XtreamUrls.youtubeTrailer; a null result drops the
     * trailer, and anything else gets the same artwork check.
     */
    fun item(value: CatalogItem, credentials: ProviderCredentials): CatalogItem = value.copy(
        imageUrl = artwork(value.imageUrl, credentials),
        backdropUrl = artwork(value.backdropUrl, credentials),
        trailerUrl = XtreamUrls.youtubeTrailer(value.trailerUrl)?.let { artwork(it, credentials) },
    )

    /**
     * Only the item and each episode's item change; every other field is copied as it is.
     */
    fun details(
        details: ContentDetails,
        credentials: ProviderCredentials,
    ): ContentDetails = details.copy(
        item = item(details.item, credentials),
        episodes = details.episodes.map { episode: Episode -> episode.copy(item = item(episode.item, credentials)) },
    )

    // Returns the URL only if it carries no embedded credentials, authentication parameters or fragment.
    fun artwork(url: String?, credentials: ProviderCredentials): String? {
        // Trimmed input that is empty gives null; surrounding spaces are removed before parsing.
        val value = url?.trim()?.takeIf(String::isNotEmpty) ?: return null
        // Anything OkHttp cannot parse as an http or https URL is rejected.
        val parsed = value.toHttpUrlOrNull() ?: return null
        if (
            parsed.username.isNotEmpty() ||
            parsed.password.isNotEmpty() ||
            parsed.fragment != null
        ) {
            return null
        }
        val parameterNames = parsed.queryParameterNames
        // Example: "?Access_Token=x" has the name "Access_Token", which lowercases to a listed
        // key, so the URL is dropped.
        if (parameterNames.any(::isAuthenticationKey)) return null
        // OkHttp has already decoded the path segments and the query names and values once; tokens
        // gathers them all for the credential search.
        val tokens = parsed.pathSegments + parameterNames +
            parameterNames.flatMap { name -> parsed.queryParameterValues(name).filterNotNull() }
        // Only non-empty credentials are searched for, since an empty string is contained in every
        // token.
        val secrets = listOf(credentials.username, credentials.password).filter(String::isNotEmpty)
        if (tokens.any { token ->
                var current = token
                // Checks the token as given and after each of up to three decodes,
                // case-sensitively. "+" becomes %2B first so a literal plus is not turned into a
                // space. Example: for password "p@ss", a query value written "p%2540ss" arrives as
                // "p%40ss", misses, decodes to "p@ss", and the URL is rejected.
                repeat(3) {
                    if (secrets.any { secret -> secret in current }) return null
                    // A token with no '%' cannot change when decoded, so the search for it ends
                    // with no match.
                    if ('%' !in current) return@any false
                    current = try {
                        URLDecoder.decode(current.replace("+", "%2B"), Charsets.UTF_8.name())
                    } catch (_: IllegalArgumentException) {
                        // A malformed escape ends the search for this token with no match.
                        return@any false
                    }
                }
                secrets.any { secret -> secret in current }
            }
        ) {
            return null
        }
        // Returns OkHttp's normalized form, which can be spelled differently from the input.
        return parsed.toString()
    }

    private fun isAuthenticationKey(name: String): Boolean {
        var current = name
        // Checks the name and up to three decoded forms; the form produced by the fourth decode is
        // never checked. Example: a query name written "api%255Fkey" arrives as "api%5Fkey",
        // decodes to "api_key" and is rejected. A name that cannot be decoded counts as not an
        // authentication key.
        repeat(4) {
            if (current.lowercase() in authenticationKeys) return true
            current = try {
                URLDecoder.decode(current.replace("+", "%2B"), Charsets.UTF_8.name())
            } catch (_: IllegalArgumentException) {
                return false
            }
        }
        return false
    }
}
