/*
 * Talks to a server's player_api.php endpoint to log in, stream catalogs in batches, load movie
 * and series details and fetch a short programme guide. Each public method goes through request,
 * which runs on the IO dispatcher, maps HTTP statuses and I/O errors to ProviderFailure subtypes,
 * retries transient failures once and passes the body to a parse lambda. withCancellableCall ties
 * the enqueued OkHttp call to the coroutine, so cancelling the caller cancels the network call
 * even while the body is being parsed.
 */
package com.mivizo.data.provider

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mivizo.core.AccountInfo
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails
import com.mivizo.core.ContentKind
import com.mivizo.core.EpgEntry
import com.mivizo.core.Episode
import com.mivizo.core.ProviderCredentials
import com.mivizo.core.ProviderFailure
import com.mivizo.data.provider.XtreamJson.int
import com.mivizo.data.provider.XtreamJson.long
import com.mivizo.data.provider.XtreamJson.obj
import com.mivizo.data.provider.XtreamJson.strings
import com.mivizo.data.provider.XtreamJson.text
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.Reader
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resumeWithException
import kotlin.random.Random
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class XtreamApi {

    /**
     * Connection retries are off so retrying stays within request's two-attempt loop. Redirects
     * are not followed, so a 3xx answer reaches request as a non-success status.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("User-Agent", UA)
                .build()
            chain.proceed(request)
        }
        .followRedirects(false)
        .followSslRedirects(false)
        .build()

    /**
     * Checks run in a fixed order, so an "Expired" status wins over a failing auth flag. now is in
     * seconds to match exp_date.
     */
    suspend fun login(credentials: ProviderCredentials): AccountInfo = request(credentials) { reader ->
        val now = System.currentTimeMillis() / 1000
        val root = XtreamJson.root(reader)
        val user = root.obj("user_info") ?: throw ProviderFailure.InvalidResponse()
        val status = user.text("status")
        if (status.equals("Expired", ignoreCase = true)) throw ProviderFailure.Expired()
        val auth = user.text("auth")
        // Only "0" or "false" reject here; any other auth value, including none, moves on to the
        // status check.
        if (auth in listOf("0", "false")) throw ProviderFailure.Unauthorized()
        // A status such as "Disabled" rejects, but a missing status is still allowed at this
        // point.
        if (status != null && !status.equals("Active", ignoreCase = true)) throw ProviderFailure.Unauthorized()
        // A zero or negative exp_date means no expiry; e.g. exp_date 1700 with now 1800 throws
        // Expired.
        val expiresAt = user.long("exp_date")?.takeIf { it > 0L }
        if (expiresAt != null && expiresAt <= now) throw ProviderFailure.Expired()
        // With no status, only an explicit auth of "1" or "true" accepts the reply; e.g. neither
        // field present throws InvalidResponse.
        if (auth !in listOf("1", "true") && status == null) throw ProviderFailure.InvalidResponse()
        AccountInfo(
            status = status,
            expiresAtSeconds = expiresAt,
            maxConnections = user.int("max_connections")?.takeIf { it > 0 },
            activeConnections = user.int("active_cons")?.takeIf { it >= 0 },
            outputFormats = user.strings("allowed_output_formats"),
            serverTimezone = root.obj("server_info")?.let { it.text("timezone") },
        )
    }

    /**
     * Calls consume with batches of up to 250 sanitized items as they are parsed, so this method
     * holds at most one batch.
     */
    suspend fun catalogStream(
        credentials: ProviderCredentials,
        kind: ContentKind,
        consume: suspend (List<CatalogItem>) -> Unit,
    ) {
        // Read by canRetry, so a failure after any batch was delivered is thrown instead of
        // retried.
        var delivered = false
        // Any kind other than LIVE, MOVIE or SERIES fails with NotFound before a request is made.
        val action = when (kind) {
            ContentKind.LIVE -> "get_live_streams"
            ContentKind.MOVIE -> "get_vod_streams"
            ContentKind.SERIES -> "get_series"
            else -> throw ProviderFailure.NotFound()
        }
        // Once a batch has been handed out, a retry would deliver duplicates.
        request(credentials, action = action, stream = true, canRetry = { !delivered }) { reader ->
            val batch = ArrayList<CatalogItem>(250)
            XtreamJson.catalogSequence(reader, kind).forEach { item ->
                batch += MetadataSanitizer.item(item, credentials)
                // A copy is handed out because the buffer is cleared and reused; e.g. 600 items
                // give batches of 250, 250 and 100.
                if (batch.size >= 250) {
                    delivered = true
                    consume(batch.toList())
                    batch.clear()
                }
            }
            if (batch.isNotEmpty()) {
                delivered = true
                consume(batch.toList())
            }
        }
    }

    /**
     * Any kind other than MOVIE or SERIES makes no request and returns the sanitized item with no
     * episodes.
     */
    suspend fun details(
        credentials: ProviderCredentials,
        item: CatalogItem,
    ): ContentDetails = when (item.kind) {
        // info is attached to movie_data so that a single XtreamJson.item call sees both. When
        // that call yields null, the caller's item is used instead.
        ContentKind.MOVIE -> request(credentials, "get_vod_info", mapOf("vod_id" to item.id)) { reader ->
            val root = XtreamJson.root(reader)
            val data = root.obj("movie_data") ?: JsonObject()
            root.obj("info")?.let { data.add("info", it) }
            val movie = XtreamJson.item(data, ContentKind.MOVIE, item) ?: item
            MetadataSanitizer.details(ContentDetails(movie, emptyList()), credentials)
        }

        ContentKind.SERIES -> request(credentials, "get_series_info", mapOf("series_id" to item.id)) { reader ->
            val root = XtreamJson.root(reader)
            val series = XtreamJson.item(
                root.obj("info") ?: JsonObject(),
                ContentKind.SERIES,
                item,
            ) ?: item
            // episodes is an object keyed by season. Non-array values and non-object elements are
            // skipped, and the result is sorted by season and then by number.
            val episodes = root.obj("episodes")?.let { episodes ->
                episodes.entrySet().flatMap { (season, value) ->
                    (value as? JsonArray)?.mapNotNull { element ->
                        val episodeObject = element as? JsonObject ?: return@mapNotNull null
                        // The template carries the series' title, category, image and extension
                        // with an empty id; episodes whose resulting id is blank are dropped.
                        val episode = XtreamJson.item(
                            episodeObject,
                            ContentKind.EPISODE,
                            CatalogItem(
                                id = "",
                                title = item.title,
                                kind = ContentKind.EPISODE,
                                categoryId = item.categoryId,
                                imageUrl = item.imageUrl,
                                extension = item.extension,
                            ),
                        )
                            ?.takeIf { it.id.isNotBlank() }
                            ?: return@mapNotNull null
                        // The episode's own season field wins over the map key; e.g. key "2" with
                        // no season field gives 2, and a non-numeric key gives 0.
                        Episode(
                            item = episode,
                            season = episodeObject.int("season") ?: season.toIntOrNull() ?: 0,
                            number = episodeObject.int("episode_num") ?: 0,
                        )
                    } ?: emptyList()
                }
            }.orEmpty().sortedWith(compareBy(Episode::season, Episode::number))
            MetadataSanitizer.details(ContentDetails(series, episodes), credentials)
        }

        else -> ContentDetails(MetadataSanitizer.item(item, credentials), emptyList())
    }

    suspend fun epg(
        credentials: ProviderCredentials,
        item: CatalogItem,
    ): List<EpgEntry> {
        // Non-live items return an empty list without a network call; at most 8 entries are
        // requested.
        if (item.kind != ContentKind.LIVE) return emptyList()
        return request(
            credentials = credentials,
            action = "get_short_epg",
            parameters = mapOf("stream_id" to item.id, "limit" to "8"),
        ) { reader ->
            val root = JsonParser.parseReader(reader) as? JsonObject ?: throw ProviderFailure.InvalidResponse()
            // A missing epg_listings means no guide rather than an error, while a non-object root
            // is rejected.
            val listings = root["epg_listings"] as? JsonArray ?: return@request emptyList()
            listings.mapNotNull { element ->
                val entry = element as? JsonObject ?: return@mapNotNull null
                // Entries without a title are dropped, and the end time is looked up under both
                // stop_timestamp and end_timestamp.
                val title = entry.text("title")
                    ?.let(XtreamJson::decodeEpg) ?: return@mapNotNull null
                EpgEntry(
                    title = title,
                    description = entry.text("description")
                        ?.let(XtreamJson::decodeEpg),
                    startSeconds = entry.long("start_timestamp"),
                    endSeconds = entry.long("stop_timestamp", "end_timestamp"),
                )
            }
        }
    }

    /**
     * Makes at most two attempts and returns what parse produces. With stream=true, parse reads
     * straight from the network; otherwise the whole body is first buffered in memory. canRetry is
     * checked before the second attempt.
     */
    internal suspend fun <T> request(
        credentials: ProviderCredentials,
        action: String? = null,
        parameters: Map<String, String> = emptyMap(),
        stream: Boolean = false,
        canRetry: () -> Boolean = { true },
        parse: suspend (Reader) -> T,
    ): T = withContext(Dispatchers.IO) {
        val httpRequest = Request.Builder()
            .url(XtreamUrls.base(credentials.serverUrl).newBuilder().apply {
                // Credentials go in the query string of every call; login passes no action.
                addPathSegment("player_api.php")
                addQueryParameter("username", credentials.username)
                addQueryParameter("password", credentials.password)
                action?.let { addQueryParameter("action", it) }
                parameters.forEach { (key, value) -> addQueryParameter(key, value) }
            }.build())
            .get()
            .build()
        // Only Unreachable and IOException on attempt 0 can lead to attempt 1; every other failure
        // ends the loop at once.
        repeat(2) { attempt ->
            try {
                val consume: suspend (Response) -> T = { response ->
                    val status = response.code
                    val body = response.body
                    when {
                        // Throws whatever XtreamJson.rejection builds from the body, or
                        // Unauthorized when there is no body.
                        status == 401 || status == 403 -> throw body?.charStream()?.use(XtreamJson::rejection)
                            ?: ProviderFailure.Unauthorized()
                        // Rate limiting counts as Unreachable, so it takes the retry path.
                        status == 429 -> throw ProviderFailure.Unreachable()
                        status == 404 -> {
                            // Some servers answer 404 with an account rejection payload.
                            val preview = body?.charStream()?.use { readChunks(it) }.orEmpty()
                            // Only the first 4096 characters are searched, so a user_info key
                            // appearing later yields NotFound.
                            throw if (preview.contains("user_info")) {
                                XtreamJson.rejection(preview.reader())
                            } else {
                                ProviderFailure.NotFound()
                            }
                        }
                        // Other non-2xx answers, including unfollowed redirects, become
                        // Unreachable.
                        !response.isSuccessful -> throw ProviderFailure.Unreachable()
                        body == null -> throw ProviderFailure.InvalidResponse()
                    }
                    val charset = body.contentType()?.charset() ?: Charsets.UTF_8
                    if (stream) {
                        body.byteStream().bufferedReader(charset).use { parse(it) }
                    } else {
                        // Starts at the Content-Length capped to 4 MiB, or 256 KiB when the length
                        // is unknown; e.g. 10 MiB gives 4 MiB.
                        val bytes = body.source().inputStream().use { input ->
                            val initialSize = body.contentLength()
                                .takeIf { it > 0L }
                                ?.coerceAtMost(4L * 1024 * 1024)
                                ?.toInt()
                                ?: 256 * 1024
                            val output = ByteArrayOutputStream(initialSize)
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                // Checked between 64 KiB reads so that a cancelled caller stops a
                                // long download.
                                currentCoroutineContext().ensureActive()
                                val count = input.read(buffer)
                                if (count < 0) break
                                output.write(buffer, 0, count)
                            }
                            output.toByteArray()
                        }
                        bytes.inputStream().reader(charset).use { parse(it) }
                    }
                }
                return@withContext client.newCall(httpRequest).withCancellableCall(consume)
            } catch (error: CancellationException) {
                // Caught first so the branches below never turn cancellation into a
                // ProviderFailure.
                throw error
            } catch (error: ProviderFailure.Unreachable) {
                diagnose(action, attempt, error)
                if (attempt == 1 || !canRetry()) throw error
                // Waits a random 350 to 699 ms before the second attempt.
                delay(350L + Random.nextLong(350L))
            } catch (error: ProviderFailure) {
                diagnose(action, attempt, error)
                throw error
            } catch (error: IOException) {
                // An IOException caused by cancelling the call becomes cancellation here instead
                // of being retried.
                currentCoroutineContext().ensureActive()
                diagnose(action, attempt, error)
                if (attempt == 1 || !canRetry()) throw ProviderFailure.Unreachable()
                delay(350L)
            } catch (error: Exception) {
                // Anything else, such as a parse exception, becomes InvalidResponse with no retry.
                diagnose(action, attempt, error)
                throw ProviderFailure.InvalidResponse()
            }
        }
        throw ProviderFailure.Unreachable()
    }

    /**
     * Logs the action, or "login" when there is none, with the 1-based attempt and the exception
     * and cause class names. runCatching keeps a logging failure from replacing the error being
     * handled.
     */
    private fun diagnose(action: String?, attempt: Int, error: Exception) {
        runCatching {
            val cause = error.cause?.javaClass?.simpleName?.let { " ← $it" } ?: ""
            Log.w(
                "SunsetApi",
                "${action ?: "login"} intento ${attempt + 1}: ${error.javaClass.simpleName}$cause"
            )
        }
    }

    /**
     * Loops because one read may return fewer characters than asked, and stops at 4096 characters
     * or at end of stream.
     */
    private suspend fun readChunks(reader: Reader): String {
        val buffer = CharArray(4 * 1024)
        var size = 0
        while (size < buffer.size) {
            currentCoroutineContext().ensureActive()
            val count = reader.read(buffer, size, buffer.size - size)
            if (count < 0) break
            size += count
        }
        return String(buffer, 0, size)
    }

    private suspend fun <T> Call.withCancellableCall(
        consume: suspend (Response) -> T,
    ): T = coroutineScope {
        // The undispatched watcher is already waiting before the call is enqueued. Its finally
        // also runs after a normal finish, so the owner check means it cancels the call only when
        // the caller was cancelled, including while consume reads the body.
        val ownerContext = currentCoroutineContext()
        // Cancels the HTTP call once the owning scope is no longer active.
        val cancellation = launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                awaitCancellation()
            } finally {
                if (!ownerContext.isActive) this@withCancellableCall.cancel()
            }
        }
        try {
            // invokeOnCancellation covers only the wait for the response; the watcher covers the
            // time after it. use closes the response once consume returns.
            suspendCancellableCoroutine<Response> { continuation ->
                continuation.invokeOnCancellation { this@withCancellableCall.cancel() }
                this@withCancellableCall.enqueue(continuation)
            }.use { response -> consume(response) }
        } finally {
            cancellation.cancel()
        }
    }

    /**
     * A failure that arrives after cancellation is dropped. A response that arrives late, or that
     * races with cancellation during resume, is closed so that its connection is released.
     */
    private fun Call.enqueue(continuation: CancellableContinuation<Response>) {
        enqueue(object : Callback {
            override fun onFailure(call: Call, error: IOException) {
                if (!continuation.isCancelled) continuation.resumeWithException(error)
            }

            override fun onResponse(call: Call, response: Response) {
                if (continuation.isCancelled) {
                    response.close()
                } else {
                    continuation.resume(response) { _, value, _ -> value.close() }
                }
            }
        })
    }

    private companion object {
        const val UA = "SUNSET/1.0 Android"
    }

}
