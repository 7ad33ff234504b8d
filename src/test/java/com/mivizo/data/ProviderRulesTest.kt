package com.mivizo.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.mivizo.core.Account
import com.mivizo.core.AccountInfo
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.ProviderCredentials
import com.mivizo.core.ProviderFailure
import com.mivizo.data.provider.SunsetRepository
import com.mivizo.data.provider.XtreamJson
import com.mivizo.data.provider.XtreamLink
import com.mivizo.data.provider.login
import com.sun.net.httpserver.HttpServer
import java.io.StringReader
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the provider jobs rest on: status mapping, expiry and auth, JSON fallbacks, stream URLs, the schema's migrations. */
@RunWith(RobolectricTestRunner::class)
class ProviderRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    // Logs in against a server that answers every request with this status and body; the
    // failure's class name, or "ok".
    private fun loginAgainst(status: Int, body: String): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return try {
            runBlocking { SunsetRepository(context).login("u", "p", "http://127.0.0.1:${server.address.port}", "") }
            "ok"
        } catch (error: ProviderFailure) {
            error.javaClass.simpleName
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun httpStatusesAndRejectionBodies() {
        assertEquals("Expired", loginAgainst(401, """{"user_info":{"auth":0,"status":"Expired"}}"""))
        assertEquals("LimitReached", loginAgainst(403, """{"error_code":"MAX_CONNECTIONS"}"""))
        assertEquals("LimitReached", loginAgainst(403, """{"message":"Maximum connections exceeded for this line"}"""))
        assertEquals("Unauthorized", loginAgainst(403, "<html>Forbidden</html>"))
        assertEquals("Unauthorized", loginAgainst(404, """{"user_info":{"auth":0}}"""))
        assertEquals("NotFound", loginAgainst(404, "Not Found"))
        assertEquals("Unreachable", loginAgainst(429, ""))
        assertEquals("Unreachable", loginAgainst(302, ""))
    }

    @Test
    fun accountStatusExpiryAndAuth() {
        val past = System.currentTimeMillis() / 1000 - 60
        assertEquals("Expired", loginAgainst(200, """{"user_info":{"auth":"0","status":"Expired"}}"""))
        assertEquals("Unauthorized", loginAgainst(200, """{"user_info":{"auth":"0","status":"Active"}}"""))
        assertEquals("Unauthorized", loginAgainst(200, """{"user_info":{"auth":1,"status":"Banned"}}"""))
        assertEquals("Expired", loginAgainst(200, """{"user_info":{"auth":1,"status":"Active","exp_date":"$past"}}"""))
        assertEquals("ok", loginAgainst(200, """{"user_info":{"auth":1,"status":"Active","exp_date":"0"}}"""))
        assertEquals("ok", loginAgainst(200, """{"user_info":{"auth":"true","exp_date":null}}"""))
        assertEquals("InvalidResponse", loginAgainst(200, """{"user_info":{"exp_date":"null"}}"""))
        assertEquals("InvalidResponse", loginAgainst(200, "[]"))
    }

    @Test
    fun jsonFieldFallbacks() {
        val json = JsonParser.parseString(
            """{"series_id":"7","title":"Costa","cover":"http://img.example/c.jpg","rating_5based":"4,5","category_id":"null",
               "info":{"duration":"1:02:03","backdrop_path":["http://img.example/b.jpg"],"actors":"Ana, Luis",
               "youtube_trailer":"https://youtu.be/aqz-KE-bpKQ","original_name":"Coast","name_es":"Costa","releaseDate":"2021-09-10"}}""",
        ).asJsonObject
        val item = XtreamJson.item(json, ContentKind.SERIES, null)!!
        assertEquals("7", item.id)
        assertEquals("", item.categoryId)
        assertEquals("http://img.example/c.jpg", item.imageUrl)
        assertEquals("http://img.example/b.jpg", item.backdropUrl)
        assertEquals(9.0, item.rating!!, 0.0)
        assertEquals(3723L, item.durationSeconds)
        assertEquals(listOf("Ana", "Luis"), item.cast)
        assertEquals(listOf("Coast"), item.aliases)
        assertEquals("2021", item.year)
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", item.trailerUrl)
        assertEquals("mp4", item.extension)
        // No id anywhere: dropped; an earlier record fills what the new one lacks.
        assertNull(XtreamJson.item(JsonParser.parseString("""{"name":"x"}""").asJsonObject, ContentKind.LIVE, null))
        val known = CatalogItem("5", "Old", ContentKind.MOVIE, "9", "http://img.example/o.jpg", rating = 6.0)
        val merged = XtreamJson.item(JsonParser.parseString("""{"rating":"11"}""").asJsonObject, ContentKind.MOVIE, known)!!
        assertEquals(listOf("5", "Old", "9"), listOf(merged.id, merged.title, merged.categoryId))
        assertEquals(6.0, merged.rating!!, 0.0)
        // A list skips what is not an object; content after it spoils the reply.
        val list = """[{"stream_id":1,"name":"A"},3,{"stream_id":2,"name":"B"}]"""
        assertEquals(listOf("1", "2"), XtreamJson.catalogSequence(StringReader(list), ContentKind.LIVE).map { it.id }.toList())
        val trailing = runCatching { XtreamJson.catalogSequence(StringReader("$list{}"), ContentKind.LIVE).toList() }
        assertEquals(ProviderFailure.InvalidResponse::class.java, trailing.exceptionOrNull()?.javaClass)
        // EPG text: Base64 only when it decodes to printable text.
        assertEquals("Telediario", XtreamJson.decodeEpg("VGVsZWRpYXJpbw=="))
        assertEquals("Hola", XtreamJson.decodeEpg("Hola"))
        assertEquals("Noticias 24h", XtreamJson.decodeEpg("Noticias 24h"))
    }

    @Test
    fun streamUrlsFollowKindAndFormat() {
        fun account(formats: List<String>, expires: Long? = null) =
            Account("a", "A", ProviderCredentials("http://tv.example:8080/base", "u", "p w"), AccountInfo("Active", expires, 1, 0, formats, null))
        fun uri(account: Account, item: CatalogItem) = try {
            XtreamLink.playback(account, item, -3).uri
        } catch (error: ProviderFailure) {
            error.javaClass.simpleName
        }
        val live = CatalogItem("9", "Live", ContentKind.LIVE, "1", null)
        assertEquals("http://tv.example:8080/base/live/u/p%20w/9.ts", uri(account(emptyList()), live))
        assertEquals("http://tv.example:8080/base/live/u/p%20w/9.m3u8", uri(account(listOf("M3U8", "rtmp")), live))
        assertEquals("InvalidResponse", uri(account(listOf("rtmp")), live))
        assertEquals("http://tv.example:8080/base/movie/u/p%20w/4.mkv", uri(account(emptyList()), CatalogItem("4", "M", ContentKind.MOVIE, "1", null, extension = "MKV")))
        assertEquals("InvalidResponse", uri(account(emptyList()), CatalogItem("4", "M", ContentKind.MOVIE, "1", null, extension = "mp4/../x")))
        assertEquals("NotFound", uri(account(emptyList()), CatalogItem("4", "S", ContentKind.SERIES, "1", null)))
        assertEquals("series", uri(account(emptyList(), expires = 4102444800L), CatalogItem("8", "E", ContentKind.EPISODE, "1", null, extension = "mp4"))!!.split('/')[4])
        assertEquals("Expired", uri(account(emptyList(), expires = 1L), live))
    }

    @Test
    fun olderDatabasesMigrateAndTheirCacheIsConverted() = runBlocking {
        // Version 1: the tables of CatalogDatabase_Impl before catalog_entries, with one cached item.
        val file = context.getDatabasePath("sunset_catalog.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `catalog_items` (`accountId` TEXT NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `imageUrl` TEXT, `backdropUrl` TEXT, `extension` TEXT NOT NULL, `addedSeconds` INTEGER, `year` TEXT, `plot` TEXT, `cast` TEXT NOT NULL, `genre` TEXT, `durationSeconds` INTEGER, `tmdbId` TEXT, `trailerUrl` TEXT, `rating` REAL, PRIMARY KEY(`accountId`, `id`))")
            db.execSQL("CREATE INDEX `index_catalog_items_accountId_kind_categoryId` ON `catalog_items` (`accountId`, `kind`, `categoryId`)")
            db.execSQL("CREATE TABLE `catalog_categories` (`accountId` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`accountId`, `kind`, `categoryId`))")
            db.execSQL("CREATE TABLE `content_details` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`accountId`, `contentKey`))")
            db.execSQL("CREATE TABLE `favorites` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, PRIMARY KEY(`accountId`, `contentKey`))")
            db.execSQL("CREATE TABLE `watch_progress` (`accountId` TEXT NOT NULL, `contentKey` TEXT NOT NULL, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `contentKey`))")
            db.execSQL(
                "INSERT INTO catalog_items VALUES ('a', '5', 'El \"faro\"', 'MOVIE', '10', NULL, NULL, 'mp4', 1700000000, '2023', 'Línea 1\nLínea 2', '[\"Ana\"]', NULL, 5820, NULL, NULL, 7.5)",
            )
            db.execSQL("INSERT INTO catalog_categories VALUES ('a', 'MOVIE', '10', 'Estrenos')")
            db.version = 1
        }
        val account = Account("a", "A", ProviderCredentials("http://tv.example", "u", "p"), AccountInfo(null, null, null, null, emptyList(), null))
        val cached = SunsetRepository(context).cachedCatalog(account)!!
        val expected = CatalogItem("5", "El \"faro\"", ContentKind.MOVIE, "10", null, extension = "mp4", addedSeconds = 1700000000, year = "2023", plot = "Línea 1\nLínea 2", cast = listOf("Ana"), durationSeconds = 5820, rating = 7.5)
        assertEquals(listOf(expected), cached.items)
        assertEquals("Estrenos", cached.categories.single().name)
        // Converted once: the legacy row is gone.
        assertEquals(listOf(expected), SunsetRepository(context).cachedCatalog(account)!!.items)
    }
}
