/*
 * The endpoints of the backend stand-in (BackendServer.kt), each working on its data file beside
 * it: peticiones.json, enlace.json, fichas.json, escudos.json, marcadores.json, anuncios.json,
 * crash.json. Requests, link sessions and received reports live for as long as the server runs.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.io.File
import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

private fun array(items: List<JsonObject>) = JsonArray().apply { items.forEach(::add) }

/** /api/peticiones: the board (top and mine), title search and new requests with their votes. */
object Requests {
    private val titles = data("peticiones.json").asJsonObject.objects("titles").toMutableList()
    private val requests = data("peticiones.json").asJsonObject.objects("requests").toMutableList()

    @Synchronized
    fun serve(call: Call) {
        if (call.method == "POST") return request(call)
        val install = call.param("install")
        val query = call.param("q")
        if (install != null) {
            // Requests made under the legacy id count as the requester's own.
            val who = setOfNotNull(install, call.param("legacy"))
            val top = requests.groupBy { it.text("kind")!! to it["id"].asInt }.entries
                .sortedByDescending { it.value.size }.take(20)
                .mapNotNull { (key, asked) -> title(key.first, key.second, asked.size) }
            val mine = requests.filter { it.text("install") in who }.mapNotNull { r ->
                val kind = r.text("kind")!!
                title(kind, r["id"].asInt, votes(kind, r["id"].asInt))?.apply {
                    for (field in listOf("status", "reason", "status_at")) r[field]?.let { add(field, it) }
                    // Resolved status_ago_min minutes ago.
                    r["status_ago_min"]?.let { addProperty("status_at", System.currentTimeMillis() - it.asLong * 60_000) }
                }
            }
            call.reply(jsonOf("top" to array(top), "mine" to array(mine)))
        } else if (query != null) {
            val words = plain(query)
            if (words.length < 2) throw BadRequest("q too short")
            val hits = titles.filter { t ->
                listOfNotNull(t.text("title"), t.text("original"), t.text("en")).any { words in plain(it) }
            }
            val shown = hits.take(if (call.param("names") == "1") 8 else 30)
            call.reply(jsonOf("results" to array(shown.mapNotNull { title(it.text("kind")!!, it["id"].asInt, votes(it.text("kind")!!, it["id"].asInt)) })))
        } else {
            throw BadRequest("install or q")
        }
    }

    private fun request(call: Call) {
        val body = call.json()
        val install = body.text("install") ?: throw BadRequest("install")
        val id = body["id"]?.asInt ?: throw BadRequest("id")
        val kind = body.text("kind")?.takeIf { it == "movie" || it == "tv" } ?: throw BadRequest("kind")
        val wire = body.text("ask")?.let { "$kind-$it" } ?: kind
        if (titles.none { it.text("kind") == kind && it["id"].asInt == id }) {
            titles += jsonOf(
                "id" to id, "kind" to kind, "title" to (body.text("title") ?: throw BadRequest("title")),
                "year" to body["year"], "poster" to body.text("poster"), "original" to body.text("original"), "en" to body.text("en"),
            )
        }
        if (requests.none { it.text("install") == install && it.text("kind") == wire && it["id"].asInt == id }) {
            requests += jsonOf("install" to install, "id" to id, "kind" to wire, "have" to body["have"])
        }
        call.reply(jsonOf("votes" to votes(wire, id)))
    }

    private fun votes(wire: String, id: Int) = requests.count { it.text("kind") == wire && it["id"].asInt == id }

    /** A catalogue title as the app reads it, under the request's wire kind (e.g. "tv-eps"). */
    private fun title(wire: String, id: Int, votes: Int): JsonObject? {
        val t = titles.firstOrNull { it.text("kind") == wire.substringBefore('-') && it["id"].asInt == id } ?: return null
        return t.deepCopy().apply {
            addProperty("kind", wire)
            addProperty("votes", votes)
        }
    }
}

/**
 * /api/enlace and the /enlace page: a device opens a session with its P-256 public key; the page
 * grants an account to the session's code; the next poll gets the account sealed with ECDH (the
 * shared secret is the AES-256 key) and AES-GCM, once. Sessions end after enlace.json's ttl.
 */
object Link {
    private val ttl = data("enlace.json").asJsonObject["ttl"].asLong
    private const val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    private val random = SecureRandom()

    private class Session(val pub: PublicKey, val token: String, val until: Long) {
        var sealed: JsonObject? = null
    }

    private val sessions = HashMap<String, Session>()

    @Synchronized
    fun serveApi(call: Call) {
        sessions.values.removeIf { it.until < System.currentTimeMillis() }
        if (call.method == "POST") {
            val body = call.json()
            if (body.text("op") != "new") throw BadRequest("op")
            val pub = runCatching { decodePoint(Base64.getUrlDecoder().decode(body.text("pub"))) }.getOrNull()
                ?: throw BadRequest("pub")
            val code = (1..8).map { ALPHABET[random.nextInt(ALPHABET.length)] }.joinToString("")
            val token = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }
            sessions[code] = Session(pub, token, System.currentTimeMillis() + ttl * 1000)
            return call.reply(jsonOf("code" to code, "token" to token, "ttl" to ttl))
        }
        val code = call.need("c")
        val session = sessions[code] ?: return call.reply(404, "no such link")
        if (session.token != call.need("t")) return call.reply(403, "wrong token")
        val sealed = session.sealed ?: return call.reply(204, "")
        // Delivered once: the session ends here.
        sessions.remove(code)
        call.reply(sealed)
    }

    /** GET: the form the QR opens. POST (form c, u, p): grants that account to the code. */
    @Synchronized
    fun servePage(call: Call) {
        if (call.method != "POST") {
            val page = "<form method=post><input name=c value=\"${plain(call.param("c").orEmpty()).uppercase()}\">" +
                "<input name=u><input name=p type=password><button>Vincular</button></form>"
            return call.reply(200, page.toByteArray(), "text/html; charset=utf-8")
        }
        val form = Call.form(call.body)
        val code = form["c"]?.firstOrNull().orEmpty().uppercase().replace("-", "")
        val user = form["u"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: throw BadRequest("u")
        val pass = form["p"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: throw BadRequest("p")
        val session = sessions[code]?.takeIf { it.until >= System.currentTimeMillis() }
            ?: return call.reply(404, "code expired")
        session.sealed = seal(session.pub, jsonOf("u" to user, "p" to pass).toString())
        call.reply(200, "<p>Listo</p>".toByteArray(), "text/html; charset=utf-8")
    }

    private fun seal(to: PublicKey, text: String): JsonObject {
        val mine = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val key = KeyAgreement.getInstance("ECDH").run {
            init(mine.private)
            doPhase(to, true)
            generateSecret()
        }
        val iv = ByteArray(12).also(random::nextBytes)
        val sealed = Cipher.getInstance("AES/GCM/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
            doFinal(text.toByteArray())
        }
        val b64 = Base64.getEncoder()
        val point = (mine.public as ECPublicKey).w
        val raw = byteArrayOf(4) + fixed(point.affineX) + fixed(point.affineY)
        return jsonOf("iv" to b64.encodeToString(iv), "ct" to b64.encodeToString(sealed), "pub" to b64.encodeToString(raw))
    }

    private fun fixed(n: BigInteger) = n.toByteArray().takeLast(32).toByteArray().let { ByteArray(32 - it.size) + it }

    private fun decodePoint(raw: ByteArray): PublicKey {
        require(raw.size == 65 && raw[0] == 4.toByte())
        val params = AlgorithmParameters.getInstance("EC").apply { init(ECGenParameterSpec("secp256r1")) }
            .getParameterSpec(ECParameterSpec::class.java)
        val point = ECPoint(BigInteger(1, raw.copyOfRange(1, 33)), BigInteger(1, raw.copyOfRange(33, 65)))
        return KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(point, params))
    }
}

/** /api/ficha?kind=movie|tv&t=title[&y=year]: the entry of fichas.json, or {"found": false}. */
object Fichas {
    private val entries = data("fichas.json").asJsonArray.map { it.asJsonObject }

    fun serve(call: Call) {
        val kind = call.need("kind").takeIf { it == "movie" || it == "tv" } ?: throw BadRequest("kind")
        val title = plain(call.need("t"))
        val year = call.param("y")?.toIntOrNull()
        val hit = entries.firstOrNull {
            it.text("kind") == kind && plain(it.text("title")!!) == title && (year == null || it["year"]?.asInt == year)
        }
        val reply = if (hit == null) jsonOf("found" to false) else jsonOf(
            "found" to true, "overview" to hit.text("overview"), "logo" to hit.text("logo"),
            "cast" to hit["cast"], "trailers" to hit["trailers"],
            "expires" to System.currentTimeMillis() + 7 * 86_400_000L,
        )
        call.reply(reply, "Cache-Control" to "max-age=3600")
    }
}

/** /api/escudos (escudos.json: league → team → badge URL) and /api/marcadores (marcadores.json). */
object Sports {
    private val badges = data("escudos.json").asJsonObject
    private val scores = data("marcadores.json").asJsonArray.map { it.asJsonObject }

    fun badges(call: Call) {
        val league = badges.getAsJsonObject(call.need("liga")) ?: JsonObject()
        val teams = JsonObject()
        for (name in call.need("e").split('|').filter { it.isNotBlank() }) {
            val url = league.entrySet().firstOrNull { plain(it.key) == plain(name) }?.value
            teams.add(name, url ?: JsonNull.INSTANCE)
        }
        call.reply(jsonOf("teams" to teams))
    }

    fun scores(call: Call) {
        val asked = call.query["m"].orEmpty()
        if (asked.size > 40) throw BadRequest("at most 40 matches")
        val found = JsonObject()
        for (key in asked) {
            val (league, home, away) = key.split('|').takeIf { it.size == 3 } ?: throw BadRequest("m=league|home|away")
            val match = scores.firstOrNull {
                it.text("liga") == league && plain(it.text("home")!!) == plain(home) && plain(it.text("away")!!) == plain(away)
            } ?: continue
            found.add(key, jsonOf("home" to match["home_score"], "away" to match["away_score"], "status" to match.text("status"), "progress" to match.text("progress")))
        }
        call.reply(jsonOf("scores" to found))
    }
}

/**
 * /api/anuncios?u=<24 hex of sha256("sunset-anuncio:" + user)>&p=<first 3 characters>: the notices
 * of anuncios.json meant for everyone or for that user ("para").
 */
object Notices {
    private val notices = data("anuncios.json").asJsonArray.map { it.asJsonObject }

    fun serve(call: Call) {
        val hash = call.need("u").takeIf { it.matches(Regex("[0-9a-f]{24}")) } ?: throw BadRequest("u")
        val prefix = call.param("p").orEmpty()
        val shown = notices.filter { notice ->
            val users = notice.getAsJsonArray("para") ?: return@filter true
            users.any { val user = it.asString.trim().lowercase(); user.startsWith(prefix) && digest(user) == hash }
        }.map { notice -> notice.deepCopy().apply { remove("para") } }
        call.reply(jsonOf("anuncios" to array(shown)))
    }

    private fun digest(user: String) = MessageDigest.getInstance("SHA-256")
        .digest("sunset-anuncio:$user".toByteArray()).joinToString("") { "%02x".format(it) }.take(24)
}

/**
 * /api/crash and /api/reporte: reports are checked and written under target/backend/. Crash
 * reports past crash.json's "perInstallPerMinute" for one install get 503.
 */
object Reports {
    private val perMinute = data("crash.json").asJsonObject["perInstallPerMinute"].asInt
    private val recent = HashMap<String, MutableList<Long>>()

    @Synchronized
    fun crash(call: Call) {
        val report = call.json()
        val install = report.text("install") ?: throw BadRequest("install")
        report.text("exception") ?: throw BadRequest("exception")
        val now = System.currentTimeMillis()
        val times = recent.getOrPut(install) { mutableListOf() }.apply { removeIf { now - it > 60_000 } }
        if (times.size >= perMinute) return call.reply(503, "busy")
        times += now
        store("crash", report)
        call.reply(204, "")
    }

    @Synchronized
    fun problem(call: Call) {
        val report = call.json()
        if (report.text("type") !in setOf("manual", "auto") || report.text("key") == null) throw BadRequest("type, key")
        store("reporte", report)
        call.reply(204, "")
    }

    private fun store(kind: String, report: JsonObject) {
        val dir = File(BackendServer.received, kind).apply { mkdirs() }
        File.createTempFile("${System.currentTimeMillis()}-", ".json", dir).writeText(report.toString())
    }
}
