package com.mivizo.app

import com.google.gson.JsonObject
import com.google.gson.JsonParser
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

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    class Overview(val top: List<*>?, val mine: List<*>?)

    /** Una ronda: top + mías. */
    suspend fun overview(install: String, legacy: String?): Overview? {
        val params = buildMap {
            put("install", install)
            if (legacy != null) put("legacy", legacy)
        }
        // Null covers a bad URL, network errors, non-2xx status and invalid JSON.
        val data = withContext(Dispatchers.IO) { get(params, client) } ?: return null
        return Overview(titles(data, "top"), titles(data, "mine"))
    }

    /** Búsqueda por nombres (`names=1`) con el cliente rápido. */
    suspend fun names(query: String): List<*>? {
        val params = mapOf("q" to query, "names" to "1")
        return withContext(Dispatchers.IO) { get(params, quick) }?.let { titles(it, "results") }
    }

    /** Búsqueda libre con el cliente normal. */
    suspend fun search(query: String): List<*>? {
        val params = mapOf("q" to query)
        val data = withContext(Dispatchers.IO) { get(params, client) } ?: return null
        return titles(data, "results")
    }

    /** Envía una petición de título; devuelve los votos o null si falla. */
    suspend fun request(
        install: String,
        title: RequestTitle,
        legacy: String?,
        have: Pair<Int, Int>?,
    ): Int? = withContext(Dispatchers.IO) {
        val json = JsonObject().apply {
            if (legacy != null) addProperty("legacy", legacy)
            addProperty("install", install)
            addProperty("id", title.id)
            addProperty("kind", title.kind)
            addProperty("title", title.title)
            title.year?.let { addProperty("year", it) }
            title.poster?.let { addProperty("poster", it) }
            title.original?.let { addProperty("original", it) }
            title.english?.let { addProperty("en", it) }
            // ask is sent only when it differs from TITLE.
            if (title.ask != RequestAsk.TITLE) addProperty("ask", title.ask.code)
            // Sólo las peticiones de episodios indican lo que ya se tiene
            if (title.ask == RequestAsk.EPISODES && have != null) {
                add("have", JsonObject().apply {
                    // Pair(2, 5) is sent as {"s":2,"e":5}.
                    addProperty("s", have.first)
                    addProperty("e", have.second)
                })
            }
        }
        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        runCatching {
            client.newCall(Request.Builder().url(baseUrl).post(body).build())
                .execute().use { resp ->
                    if (!resp.isSuccessful) return@use null
                    // A missing body becomes "", which does not parse as an object, so the result
                    // is null.
                    val text = resp.body?.string().orEmpty()
                    // A missing "votes" field yields null, and a body that is not a JSON object
                    // throws, which runCatching turns into null.
                    JsonParser.parseString(text).asJsonObject.get("votes")?.asInt
                }
        }.getOrNull()
    }

    /** Cliente rápido: el mismo cliente con un timeout total de 4 s. */
    private val quick: OkHttpClient by lazy {
        // Built from client, so it keeps the 8 s connect and 12 s read limits, but the 4 s call
        // timeout ends the whole call first.
        client.newBuilder().callTimeout(4, TimeUnit.SECONDS).build()
    }

    // GET con los parámetros como query; null si la URL, la red o el JSON fallan
    private suspend fun get(
        params: Map<String, String>,
        http: OkHttpClient,
    ): JsonObject? {
        val base = baseUrl.toHttpUrlOrNull() ?: return null
        val url = base.newBuilder().apply {
            // addQueryParameter encodes each value, so the query may hold spaces or symbols.
            params.forEach { (k, v) -> addQueryParameter(k, v) }
        }.build()
        return runCatching {
            http.newCall(Request.Builder().url(url).build())
                .execute().use { resp ->
                    if (!resp.isSuccessful) return@use null
                    val text = resp.body?.string().orEmpty()
                    JsonParser.parseString(text).asJsonObject
                }
        }.getOrNull()
    }

    /** Lee la lista `key` de la respuesta como títulos. */
    private fun titles(root: JsonObject, key: String): List<*> {
        // A missing key gives an empty list, while a failed request gives null, so callers can
        // tell them apart.
        val arr = root.getAsJsonArray(key) ?: return emptyList<Any>()
        // A missing id, kind or title throws here, and titles runs outside runCatching, so the
        // exception reaches the caller.
        return arr.map { el ->
            val o = el.asJsonObject
            RequestTitle(
                id = o["id"].asInt,
                kind = o["kind"].asString,
                title = o["title"].asString,
                year = o["year"]?.asInt,
                poster = o["poster"]?.asString,
                original = o["original"]?.asString,
                english = o["en"]?.asString,
                ask = RequestAsk.fromCode(o["ask"]?.asString),
            )
        }
    }

}
