/*
 * Stand-in for the app's HTTPS backends (the fixed https addresses under .example that com.mivizo.app names):
 * one server on 127.0.0.1:443 with a certificate for those names (backend.p12, trusted through
 * trust.p12), answering from the JSON files beside this one. The names reach it through
 * stubs/hosts (-Djdk.net.hosts.file). Received crash and problem reports are written under
 * target/backend/. Tests call BackendServer.ensure(), which runs main() in a JVM of its own (the
 * JDK's TLS server cannot start where Robolectric has put Conscrypt first among the providers).
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object BackendServer {
    val dir = File("stubs/backend")
    val received = File("target/backend")
    private const val PASS = "sunset-stub"
    private var server: HttpsServer? = null

    /** Makes sure a stand-in answers on 127.0.0.1:443, starting one in its own JVM if needed. */
    @Synchronized
    fun ensure() {
        if (listening()) return
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubs.backend.BackendServer")
            .inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.currentTimeMillis() + 60_000
        while (!listening()) {
            check(process.isAlive && System.currentTimeMillis() < deadline) { "the backend stand-in did not start" }
            Thread.sleep(100)
        }
    }

    private fun listening() =
        runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", 443), 200) } }.isSuccess

    /** Starts the server in this JVM; a port already bound means another copy of it is serving. */
    @Synchronized
    fun start() {
        if (server != null) return
        val keys = KeyStore.getInstance("PKCS12", "SUN")
        File(dir, "backend.p12").inputStream().use { keys.load(it, PASS.toCharArray()) }
        val managers = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, PASS.toCharArray()) }
        val tls = SSLContext.getInstance("TLS", "SunJSSE").apply { init(managers.keyManagers, null, null) }
        val https = try {
            HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        } catch (e: BindException) {
            return
        }
        https.httpsConfigurator = HttpsConfigurator(tls)
        https.createContext("/") { exchange ->
            try { serve(Call(exchange)) } finally { exchange.close() }
        }
        https.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        https.start()
        server = https
    }

    private fun serve(call: Call) {
        val host = call.exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
        try {
            when (host + call.path) {
                "catalog-api.example/api/peticiones" -> Requests.serve(call)
                "app-backend.example/api/enlace" -> Link.serveApi(call)
                "app-backend.example/enlace" -> Link.servePage(call)
                "app-backend.example/api/reporte" -> Reports.problem(call)
                "crash-reports.example/api/crash" -> Reports.crash(call)
                "catalog-backend.example/api/ficha" -> Fichas.serve(call)
                "backend.example/api/escudos" -> Sports.badges(call)
                "backend.example/api/marcadores" -> Sports.scores(call)
                "feed.example/api/anuncios" -> Notices.serve(call)
                "app.example/api/tendencias" -> call.file("tendencias.json", "application/json")
                "test.example/estrenos.json" -> call.file("estrenos.json", "application/json")
                "media.example/sunset/intro.mp4" -> call.file("intro.mp4", "video/mp4")
                else -> call.reply(404, "no such endpoint")
            }
        } catch (e: BadRequest) {
            call.reply(400, e.message.orEmpty())
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("backend stand-in on https://127.0.0.1:443 (names in stubs/hosts)")
    }
}

class BadRequest(message: String) : Exception(message)

/** One exchange: query, body, replies. */
class Call(val exchange: HttpExchange) {
    val path: String = exchange.requestURI.path
    val method: String = exchange.requestMethod
    val query: Map<String, List<String>> = form(exchange.requestURI.rawQuery)
    val body: String by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }

    fun param(name: String): String? = query[name]?.firstOrNull()
    fun need(name: String): String = param(name) ?: throw BadRequest("missing $name")

    fun json(): JsonObject =
        runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: throw BadRequest("not a JSON object")

    fun reply(code: Int, bytes: ByteArray, type: String, vararg headers: Pair<String, String>) {
        exchange.responseHeaders.add("Content-Type", type)
        headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        if (code == 204) {
            exchange.sendResponseHeaders(204, -1)
        } else {
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    fun reply(code: Int, text: String) = reply(code, text.toByteArray(), "text/plain; charset=utf-8")

    fun reply(json: JsonElement, vararg headers: Pair<String, String>) =
        reply(200, json.toString().toByteArray(), "application/json; charset=utf-8", *headers)

    fun file(name: String, type: String) = reply(200, File(BackendServer.dir, name).readBytes(), type)

    companion object {
        fun form(raw: String?): Map<String, List<String>> =
            raw.orEmpty().split('&').filter { it.isNotEmpty() }.map {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }.groupBy({ it.first }, { it.second })
    }
}

/** A data file beside the server, read once. */
fun data(name: String): JsonElement = File(BackendServer.dir, name).reader().use { JsonParser.parseReader(it) }

fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it is JsonNull }?.asString

fun JsonObject.objects(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) when (v) {
        null -> {}
        is JsonElement -> add(k, v)
        is Number -> addProperty(k, v)
        is Boolean -> addProperty(k, v)
        is Iterable<*> -> add(k, JsonArray().apply { v.forEach { add(it.toString()) } })
        else -> addProperty(k, v.toString())
    }
}

/** Lowercase, without accents or punctuation, for matching names. */
fun plain(text: String): String =
    java.text.Normalizer.normalize(text.lowercase(), java.text.Normalizer.Form.NFD)
        .replace(Regex("\\p{Mn}+"), "").replace(Regex("[^a-z0-9]+"), " ").trim()
