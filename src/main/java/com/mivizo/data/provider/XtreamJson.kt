/*
 * Turns provider JSON into CatalogItem values and ProviderFailure results using Gson.
 * catalogSequence streams a top-level array, parses each object element into a tree and passes it
 * to item. item reads fields through the text, long, strings and obj helpers, which try several
 * key names in turn, and it can layer fresh fields over an existing item so that missing values
 * keep their earlier ones. rejection sorts an error body into expired, limit-reached or
 * unauthorized failures, and decodeEpg Base64-decodes text only when the result is readable.
 */
package com.mivizo.data.provider

import com.google.gson.JsonArray
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.ProviderFailure

import java.io.IOException
import java.io.Reader
import java.util.Locale
import java.util.regex.Pattern

import okio.ByteString.Companion.decodeBase64

object XtreamJson {
    // Streams items from a top-level JSON array without parsing the whole document at once.
    fun catalogSequence(reader: Reader, kind: ContentKind): Sequence<CatalogItem> = sequence {
        // The sequence is lazy, so reading, parsing and the InvalidResponse failures below only
        // happen as the caller pulls elements, not when catalogSequence is called.
        val json = JsonReader(reader)
        try {
            if (json.peek() != JsonToken.BEGIN_ARRAY) throw ProviderFailure.InvalidResponse()
            json.beginArray()
            while (json.hasNext()) {
                if (json.peek() == JsonToken.BEGIN_OBJECT) {
                    // parseReader on the positioned JsonReader consumes only this one element, so
                    // memory stays bounded to a single item; a null from item silently drops the
                    // element.
                    item(JsonParser.parseReader(json).asJsonObject, kind, null)?.let { yield(it) }
                } else {
                    json.skipValue()
                }
            }
            json.endArray()
            // Rejects any trailing content after the closing bracket, so "[...] junk" is treated
            // as an invalid response rather than a partial success.
            if (json.peek() != JsonToken.END_DOCUMENT) throw ProviderFailure.InvalidResponse()
        } catch (e: MalformedJsonException) {
            throw ProviderFailure.InvalidResponse()
        } catch (e: JsonSyntaxException) {
            throw ProviderFailure.InvalidResponse()
        } catch (error: JsonIOException) {
            // Rethrows the underlying IOException so that network failures stay distinguishable
            // from malformed data.
            throw (error.cause as? IOException) ?: ProviderFailure.InvalidResponse()
        }
    }

    fun item(json: JsonObject, kind: ContentKind, existing: CatalogItem?): CatalogItem? {
        // With existing null, a missing id or title makes the whole element return null; with
        // existing set, its values fill the gaps.
        val id = json.text("stream_id", "series_id", "id") ?: existing?.id ?: return null
        val title = json.text("name", "title") ?: existing?.title ?: return null
        // Detail responses nest metadata under "info"; list entries keep it at the top level, so
        // the object itself serves as info.
        val info = json.obj("info") ?: json
        val aliases = info.strings(
            "original_name",
            "original_title",
            "name_en",
            "name_es",
            "title_en",
            "title_es",
            "aliases",
        )
            .filter { it != title }
        // Each field prefers the new JSON value and falls back to existing only when every key is
        // absent or blank.
        return CatalogItem(
            id = id,
            title = title,
            kind = kind,
            categoryId = json.text("category_id") ?: existing?.categoryId.orEmpty(),
            imageUrl = json.text("stream_icon", "cover", "movie_image")
                ?: info.text("movie_image", "cover")
                ?: existing?.imageUrl,
            backdropUrl = info.strings("backdrop_path").firstOrNull()
                ?: info.text("backdrop")
                ?: existing?.backdropUrl,
            extension = json.text("container_extension") ?: existing?.extension ?: "mp4",
            addedSeconds = json.long("added", "last_modified") ?: existing?.addedSeconds,
            year = info.text("year") ?: info.text("releaseDate", "release_date")?.take(4) ?: existing?.year,
            plot = info.text("plot", "description") ?: existing?.plot,
            cast = info.strings("cast", "actors").ifEmpty { existing?.cast.orEmpty() },
            genre = info.text("genre") ?: existing?.genre,
            // Accepts "mm:ss" or "hh:mm:ss" when no explicit seconds field is present.
            durationSeconds = info.long("duration_secs", "duration_seconds")
                ?: info.text("duration")
                    ?.split(':')
                    ?.takeIf { it.size in 2..3 && it.all { part -> part.toLongOrNull() != null } }
                    ?.fold(0L) { total, part -> total * 60 + part.toLong() }
                ?: existing?.durationSeconds,
            tmdbId = info.text("tmdb_id", "tmdb", "tmdbid") ?: existing?.tmdbId,
            trailerUrl = XtreamUrls.youtubeTrailer(info.text("youtube_trailer", "trailer"))
                ?: existing?.trailerUrl,
            aliases = (aliases + existing?.aliases.orEmpty()).distinct(),
            rating = ((info.text("rating") ?: json.text("rating"))?.replace(',', '.')?.toDoubleOrNull()
                ?: (json.text("rating_5based") ?: info.text("rating_5based"))
                    ?.replace(',', '.')?.toDoubleOrNull()?.times(2))
                ?.takeIf { it > 0.0 && it <= 10.0 }
                ?: existing?.rating,
        )
    }

    fun rejection(reader: Reader): ProviderFailure {
        val root = try {
            root(reader)
        } catch (e: Exception) {
            // Any unparseable body, including a non-object root, is reported as Unauthorized.
            return ProviderFailure.Unauthorized()
        }
        val user = root.obj("user_info")
        // An expired account takes priority over any limit message in the same body.
        user?.text("status")?.takeIf { it.equals("Expired", ignoreCase = true) }?.let { return ProviderFailure.Expired() }
        val reason = listOf("error_code", "error", "message")
            .mapNotNull { root.text(it)?.lowercase(Locale.ROOT) }
        // Matches exact codes or substrings in the lowercased error_code, error and message
        // values.
        if (reason.any {
                it in listOf("max_connections", "connection_limit", "limit_reached") ||
                    it.contains("maximum connections exceeded") ||
                    it.contains("connection limit exceeded")
            }
        ) return ProviderFailure.LimitReached("limit_reached")
        return ProviderFailure.Unauthorized()
    }

    fun root(reader: Reader): JsonObject =
        JsonParser.parseReader(reader) as? JsonObject
            ?: throw ProviderFailure.InvalidResponse()

    fun JsonObject.obj(name: String): JsonObject? = get(name) as? JsonObject

    /**
     * asString also accepts numbers and booleans; blank or literal "null" values and non-primitive
     * values move on to the next name.
     */
    fun JsonObject.text(vararg names: String): String? = names.firstNotNullOfOrNull { name ->
        (get(name) as? JsonPrimitive)?.asString?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
    }

    fun JsonObject.int(vararg names: String): Int? = text(*names)?.toIntOrNull()
    /**
     * Only the first non-blank match is converted, so added="abc" yields null even when
     * last_modified is numeric.
     */
    fun JsonObject.long(vararg names: String): Long? = text(*names)?.toLongOrNull()

    // Returns the Base64-decoded text only when it decodes to printable UTF-8; otherwise the input unchanged.
    fun decodeEpg(value: String): String {
        try {
            if (value.length % 4 != 0 || !Pattern.compile("[A-Za-z0-9+/]*={0,2}").matcher(value).matches()) return value
            val decoded = value.decodeBase64()?.utf8() ?: return value
            // U+FFFD marks bytes that were not valid UTF-8; control characters other than newline,
            // carriage return and tab also keep the original.
            return if (decoded.any { it == '\uFFFD' || (it.code < 0x20 && it !in "\n\r\t") }) value else decoded
        } catch (e: IllegalArgumentException) {
            return value
        }
    }

    fun JsonObject.strings(vararg names: String): List<String> = names.flatMap { name ->
        val value = get(name)
        when {
            value == null || value is JsonNull -> emptyList()
            value is JsonArray -> value.mapNotNull { (it as? JsonPrimitive)?.asString?.trim()?.takeIf(String::isNotEmpty) }
            // A comma-separated string such as "A, B,,C" yields [A, B, C]; results from all names
            // are concatenated and then deduplicated.
            value is JsonPrimitive -> value.asString.split(',').map(String::trim).filter(String::isNotEmpty)
            else -> emptyList()
        }
    }.distinct()
}
