/*
 * Stand-in for an Xtream-Codes provider (the server a user types in the login form), for the tests
 * and the start command. It serves player_api.php (login, categories, streams, VOD and series info,
 * short EPG) and the stream paths live|movie|series/{u}/{p}/{id}.{ext} on 127.0.0.1, answering from
 * accounts.json and catalog.json beside this file; streams are the media files in media/ (sample.mp4:
 * ten minutes of two tx3g subtitle tracks, es and en, and nothing else;
 * sample.ts: TS null packets, a live stream with no playable track, which the player reports as
 * "Sin señal"). A channel with start_offset_min is a coming event: listed as added now, with its
 * start's clock (that many minutes ahead, in its clock_zone) before its name. Start it with
 * XtreamStub.start(); baseUrl is what goes in the login form.
 */
package stubs.xtream

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

class XtreamStub private constructor(private val dir: File, port: Int = 0) : Closeable {
    /** One request as it arrived. */
    data class Received(val path: String, val query: Map<String, String>, val userAgent: String?)

    private class Answer(val status: Int, val type: String, val body: ByteArray)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val received = CopyOnWriteArrayList<Received>()
    private val accounts = read("accounts.json")
    private val catalog = read("catalog.json")

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"
    val requests: List<Received> get() = received.toList()

    init {
        server.createContext("/") { exchange ->
            try {
                respond(exchange, answer(exchange))
            } finally {
                exchange.close()
            }
        }
    }

    override fun close() = server.stop(0)

    private fun read(name: String) = File(dir, name).reader().use { JsonParser.parseReader(it).asJsonObject }

    private fun answer(exchange: HttpExchange): Answer {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        received += Received(uri.path, query, exchange.requestHeaders.getFirst("User-Agent"))
        if (uri.path == "/player_api.php") return playerApi(query)
        val stream = Regex("/(live|movie|series)/([^/]+)/([^/]+)/([^/.]+)\\.([a-z0-9]+)").matchEntire(uri.path)
            ?: return text(404, "not found")
        val (kind, username, password, id, extension) = stream.destructured
        return media(kind, username, password, id, extension)
    }

    private fun account(username: String?, password: String?): JsonObject? =
        accounts["accounts"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["username"].asString == username && it["password"].asString == password }

    private fun expired(account: JsonObject) = account["exp_date"].asLong <= now()

    private fun now() = System.currentTimeMillis() / 1000

    private fun playerApi(query: Map<String, String>): Answer {
        val account = account(query["username"], query["password"])
            ?: return json(401, JsonObject().apply { add("user_info", JsonObject().apply { addProperty("auth", 0) }) })
        val action = query["action"] ?: return json(200, login(account))
        if (expired(account)) return json(403, rejection("Expired"))
        // Any category_id in the query is ignored here, so each stream list is its whole catalog
        // section, whereas Xtream-Codes servers return only that category's items when one is
        // given.
        val result: JsonElement = when (action) {
            "get_live_categories" -> catalog["live_categories"]
            "get_vod_categories" -> catalog["vod_categories"]
            "get_series_categories" -> catalog["series_categories"]
            "get_live_streams" -> list("live", "live", "stream_id", "epg")
            "get_vod_streams" -> list("vod", "movie", "stream_id", "info")
            "get_series" -> list("series", "series", "series_id", "seasons")
            "get_vod_info" -> vodInfo(find("vod", "stream_id", query["vod_id"]) ?: return text(404, "not found"))
            "get_series_info" -> seriesInfo(find("series", "series_id", query["series_id"]) ?: return text(404, "not found"))
            "get_short_epg" -> shortEpg(
                find("live", "stream_id", query["stream_id"]) ?: return text(404, "not found"),
                query["limit"]?.toIntOrNull() ?: 4,
            )
            else -> return text(404, "unknown action")
        }
        return json(200, result)
    }

    // Every value as the string providers send, the status from the expiry date.
    private fun login(account: JsonObject) = JsonObject().apply {
        add("user_info", JsonObject().apply {
            addProperty("username", account["username"].asString)
            addProperty("password", account["password"].asString)
            addProperty("message", "")
            addProperty("auth", 1)
            addProperty("status", if (expired(account)) "Expired" else "Active")
            addProperty("exp_date", account["exp_date"].asString)
            addProperty("is_trial", account["is_trial"].asString)
            addProperty("active_cons", account["active_cons"].asString)
            addProperty("created_at", account["created_at"].asString)
            addProperty("max_connections", account["max_connections"].asString)
            add("allowed_output_formats", account["allowed_output_formats"])
        })
        val timezone = accounts["server"].asJsonObject["timezone"].asString
        add("server_info", JsonObject().apply {
            addProperty("url", "127.0.0.1")
            addProperty("port", server.address.port.toString())
            addProperty("server_protocol", "http")
            addProperty("timezone", timezone)
            addProperty("timestamp_now", now())
            addProperty("time_now", clock(now(), timezone))
        })
    }

    private fun rejection(status: String) = JsonObject().apply {
        add("user_info", JsonObject().apply {
            addProperty("auth", 1)
            addProperty("status", status)
        })
    }

    private fun items(section: String) = catalog[section].asJsonArray.map { it.asJsonObject }

    private fun find(section: String, idField: String, id: String?) = items(section).firstOrNull { it[idField].asString == id }

    // The list answer: each item without its nested part, numbered, with its stream type.
    private fun list(section: String, type: String, idField: String, nested: String) = JsonArray().apply {
        items(section).forEachIndexed { index, item ->
            add(item.deepCopy().apply {
                remove(nested)
                addProperty("num", index + 1)
                addProperty("stream_type", type)
                addProperty(idField, item[idField].asString)
                // A coming event: added now, its title led by its start's clock (start_offset_min ahead) in its zone.
                item["start_offset_min"]?.let { offset ->
                    addProperty("added", now().toString())
                    val start = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone(item["clock_zone"].asString) }
                    addProperty("name", start.format(Date((now() + offset.asLong * 60) * 1000)) + " " + item["name"].asString)
                    remove("start_offset_min")
                    remove("clock_zone")
                }
            })
        }
    }

    private fun vodInfo(movie: JsonObject) = JsonObject().apply {
        add("info", movie["info"].asJsonObject.deepCopy().apply {
            addProperty("name", movie["name"].asString)
            add("movie_image", movie["stream_icon"])
            add("rating", movie["rating"])
        })
        add("movie_data", JsonObject().apply {
            for (field in listOf("stream_id", "name", "added", "category_id", "container_extension")) add(field, movie[field])
        })
    }

    private fun seriesInfo(series: JsonObject) = JsonObject().apply {
        val seasons = series["seasons"].asJsonObject
        add("seasons", JsonArray().apply {
            seasons.entrySet().forEach { (number, episodes) ->
                add(JsonObject().apply {
                    addProperty("season_number", number.toInt())
                    addProperty("episode_count", episodes.asJsonArray.size())
                })
            }
        })
        add("info", series.deepCopy().apply { remove("seasons") })
        add("episodes", JsonObject().apply {
            seasons.entrySet().forEach { (number, episodes) ->
                add(number, JsonArray().apply {
                    episodes.asJsonArray.forEach { add(it.asJsonObject.deepCopy().apply { addProperty("season", number.toInt()) }) }
                })
            }
        })
    }

    // Programmes placed around the current time, titles and descriptions in Base64 as providers send them.
    private fun shortEpg(channel: JsonObject, limit: Int) = JsonObject().apply {
        val timezone = accounts["server"].asJsonObject["timezone"].asString
        val base = now() / 60 * 60
        add("epg_listings", JsonArray().apply {
            channel["epg"].asJsonArray.take(limit).forEachIndexed { index, element ->
                val programme = element.asJsonObject
                val start = base + programme["start_offset_min"].asLong * 60
                val end = start + programme["minutes"].asLong * 60
                add(JsonObject().apply {
                    addProperty("id", "${channel["stream_id"].asString}$index")
                    addProperty("epg_id", channel["epg_channel_id"].asString)
                    addProperty("title", base64(programme["title"].asString))
                    // The language is fixed to es here, whereas a provider reports each listing's
                    // own language.
                    addProperty("lang", "es")
                    addProperty("start", clock(start, timezone))
                    addProperty("end", clock(end, timezone))
                    addProperty("description", base64(programme["description"].asString))
                    addProperty("channel_id", channel["epg_channel_id"].asString)
                    addProperty("start_timestamp", start.toString())
                    addProperty("stop_timestamp", end.toString())
                })
            }
        })
    }

    private fun base64(value: String) = Base64.getEncoder().encodeToString(value.toByteArray(Charsets.UTF_8))

    private fun clock(seconds: Long, timezone: String) =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone(timezone) }.format(Date(seconds * 1000))

    // A stream: the account's, of an item of that kind, in a format it is offered in.
    private fun media(kind: String, username: String, password: String, id: String, extension: String): Answer {
        val account = account(username, password) ?: return json(401, JsonObject().apply {
            add("user_info", JsonObject().apply { addProperty("auth", 0) })
        })
        // max_connections is only echoed in the login reply, so any number of streams are served
        // at once here, whereas a provider refuses a stream past the account's limit.
        if (expired(account)) return json(403, rejection("Expired"))
        val offered = when (kind) {
            "live" -> find("live", "stream_id", id)?.let { account["allowed_output_formats"].asJsonArray.map { it.asString } }
            "movie" -> find("vod", "stream_id", id)?.let { listOf(it["container_extension"].asString) }
            else -> items("series").flatMap { it["seasons"].asJsonObject.entrySet().flatMap { (_, episodes) -> episodes.asJsonArray } }
                .map { it.asJsonObject }.firstOrNull { it["id"].asString == id }?.let { listOf(it["container_extension"].asString) }
        }
        if (offered == null || extension !in offered) return text(404, "not found")
        // Every item of a kind gets the same bytes here, sample.ts or sample.mp4, whereas a
        // provider sends each channel's or title's own stream. An m3u8 request gets a one-segment
        // playlist naming $id.ts, and the client fetches that segment back through this same
        // account and format check.
        return when (extension) {
            "m3u8" -> Answer(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\n$id.ts\n#EXT-X-ENDLIST\n".toByteArray())
            "ts" -> Answer(200, "video/mp2t", File(dir, "media/sample.ts").readBytes())
            "mp4" -> Answer(200, "video/mp4", File(dir, "media/sample.mp4").readBytes())
            else -> text(404, "not found")
        }
    }

    private fun json(status: Int, body: JsonElement) = Answer(status, "application/json; charset=utf-8", body.toString().toByteArray())

    private fun text(status: Int, body: String) = Answer(status, "text/plain; charset=utf-8", body.toByteArray())

    private fun respond(exchange: HttpExchange, answer: Answer) {
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, answer.body.size.toLong())
        exchange.responseBody.write(answer.body)
    }

    companion object {
        /** Starts a stand-in on [port] of 127.0.0.1 (a free one by default), reading its data from [dir]. */
        fun start(dir: String = "stubs/xtream", port: Int = 0): XtreamStub = XtreamStub(File(dir), port).also { it.server.start() }
    }
}
