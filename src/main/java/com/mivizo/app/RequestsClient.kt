/*
 * Fetches and submits title requests against one catalog endpoint. The GET paths (overview, names,
 * search) turn a parameter map into a query string, run the call on the IO dispatcher, and pass
 * the parsed JSON object to titles, which converts the array under one key into RequestTitle
 * values and skips malformed entries. request instead posts a JSON body and reads back a vote
 * count. A bad URL, network error, non-2xx status or unparsable body returns null from these
 * methods rather than throwing. The quick client is derived from the main one and is built on
 * first use.
 */
package com.mivizo.app

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.mivizo.feature.catalog.RequestAsk
import com.mivizo.feature.catalog.RequestTitle
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Cliente del endpoint de peticiones de catálogo.
 */
class RequestsClient {
    private val baseUrl = "https://catalog-api.example/api/peticiones"

    /**
     * Sets an 8 s connect limit and a 12 s per-read limit; quick inherits both and adds an overall
     * call limit.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    class Overview(val top: List<RequestTitle>, val mine: List<RequestTitle>)

    /** Una ronda: top + mías. */
    suspend fun overview(install: String, legacy: String?): Overview? {
        val params = buildMap {
            put("install", install)
            // A null legacy leaves the parameter off entirely instead of sending an empty value.
            if (legacy != null) put("legacy", legacy)
        }
        // Null only when the fetch itself fails; a response lacking "top" or "mine" still yields
        // an Overview with empty lists there.
        val data = withContext(Dispatchers.IO) { get(params, client) } ?: return null
        return Overview(titles(data, "top"), titles(data, "mine"))
    }

    /** Solo las mías, de la misma ronda. */
    suspend fun mine(requester: String, legacy: String?): List<RequestTitle>? = overview(requester, legacy)?.mine

    /** Búsqueda por nombres (`names=1`) con el cliente rápido. */
    suspend fun names(query: String): List<RequestTitle>? {
        val params = mapOf("q" to query, "names" to "1")
        // The quick client caps the whole call at 4 s. A failed call returns null, while a
        // response without "results" returns an empty list.
        return withContext(Dispatchers.IO) { get(params, quick) }?.let { titles(it, "results") }
    }

    /** Búsqueda libre con el cliente normal. */
    suspend fun search(query: String): List<RequestTitle>? {
        val params = mapOf("q" to query)
        val data = withContext(Dispatchers.IO) { get(params, client) } ?: return null
        return titles(data, "results")
    }

    /** Envía una petición de título; devuelve los votos o null si falla. */
    suspend fun request(
        requester: String,
        title: RequestTitle,
        legacy: String?,
        choice: Pair<Int, Int>?,
    ): Int? = withContext(Dispatchers.IO) {
        val json = JsonObject().apply {
            if (legacy != null) addProperty("legacy", legacy)
            addProperty("install", requester)
            addProperty("id", title.id)
            addProperty("kind", title.kind)
            addProperty("title", title.title)
            title.year?.let { addProperty("year", it) }
            title.poster?.let { addProperty("poster", it) }
            title.original?.let { addProperty("original", it) }
            title.english?.let { addProperty("en", it) }
            // TITLE is treated as the default ask and is omitted, so only other asks are sent.
            if (title.ask != RequestAsk.TITLE) addProperty("ask", title.ask.code)
            // Sólo las peticiones de episodios indican lo que ya se tiene
            if (title.ask == RequestAsk.EPISODES && choice != null) {
                // choice (2, 5) is sent as {"s":2,"e":5}. For asks other than EPISODES, choice is
                // ignored.
                add("have", JsonObject().apply {
                    addProperty("s", choice.first)
                    addProperty("e", choice.second)
                })
            }
        }
        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        // Any exception from the call, the body read or the parse ends as null.
        runCatching {
            client.newCall(Request.Builder().url(baseUrl).post(body).build())
                .execute().use { resp ->
                    if (!resp.isSuccessful) return@use null
                    val text = resp.body?.string().orEmpty()
                    // A missing "votes" gives null, and a non-numeric one throws, which also
                    // becomes null.
                    JsonParser.parseString(text).asJsonObject.get("votes")?.asInt
                }
        }.getOrNull()
    }

    /** Cliente rápido: el mismo cliente con un timeout total de 4 s. */
    private val quick: OkHttpClient by lazy {
        // newBuilder shares the main client's connection pool and dispatcher and changes only the
        // timeout.
        client.newBuilder().callTimeout(4, TimeUnit.SECONDS).build()
    }

    // GET con los parámetros como query; null si la URL, la red o el JSON fallan
    private suspend fun get(
        params: Map<String, String>,
        http: OkHttpClient,
    ): JsonObject? {
        // The base is constant, so this returns null only if baseUrl is not a valid http(s) URL.
        val base = baseUrl.toHttpUrlOrNull() ?: return null
        val url = base.newBuilder().apply {
            // addQueryParameter percent-encodes each key and value, so a query containing spaces
            // or '&' stays a single value.
            params.forEach { (k, v) -> addQueryParameter(k, v) }
        }.build()
        return runCatching {
            http.newCall(Request.Builder().url(url).build())
                .execute().use { resp ->
                    if (!resp.isSuccessful) return@use null
                    val text = resp.body?.string().orEmpty()
                    // asJsonObject throws when the body is not a JSON object, and runCatching
                    // turns that into null.
                    JsonParser.parseString(text).asJsonObject
                }
        }.getOrNull()
    }
}

private fun titles(obj: JsonObject, key: String): List<RequestTitle> = runCatching {
    // getAsJsonArray throws when the key holds a non-array, which gives an empty list. Non-object
    // elements and entries rejected by toRequestTitle are dropped individually.
    obj.getAsJsonArray(key)?.mapNotNull { (it as? JsonObject)?.toRequestTitle() } ?: emptyList()
}.getOrDefault(emptyList())

private fun JsonObject.toRequestTitle(): RequestTitle? {
    val titleId = intField("id") ?: return null
    val typedKind = stringField("kind") ?: return null
    // "kind" is "<movie|tv>-<ask code>".
    val kind = typedKind.substringBefore('-')
    if (kind != "movie" && kind != "tv") return null
    val text = typedKind.substringAfter('-', "")
    // Entries whose ask code matches no RequestAsk are dropped.
    val ask = RequestAsk.entries.firstOrNull { it.code == text } ?: return null
    // An episodes ask is valid only for "tv", so a "movie" entry with that code is discarded.
    if (ask == RequestAsk.EPISODES && kind != "tv") return null
    val title = stringField("title") ?: return null

    // Posters that are not https are dropped, and missing votes count as 0. status_at stays null
    // when it is not numeric.
    return RequestTitle(
        titleId,
        kind,
        title,
        intField("year"),
        stringField("poster")?.takeIf { it.startsWith("https://") },
        intField("votes") ?: 0,
        false,
        null,
        stringField("original"),
        stringField("status"),
        stringField("reason"),
        (get("status_at") as? JsonPrimitive)?.let { runCatching { it.asLong }.getOrNull() },
        stringField("en"),
        ask,
    )
}

/**
 * Objects, arrays and JSON null fail the cast, and non-numeric strings throw inside runCatching,
 * so each yields null.
 */
private fun JsonObject.intField(name: String): Int? =
    (get(name) as? JsonPrimitive)?.let { runCatching { it.asInt }.getOrNull() }

/**
 * Blank strings count as absent, and numeric primitives come back as their text.
 */
private fun JsonObject.stringField(name: String): String? =
    (get(name) as? JsonPrimitive)?.asString?.takeIf { it.isNotBlank() }
