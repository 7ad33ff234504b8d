/*
 * Checks TmdbFichaClient with the app's cache folder. A movie that is found gives Found with its
 * ficha, and one with no match gives Missing. The miss is remembered in memory as a null under
 * "movie|title|year". Live channels give Missing without asking anything.
 */
package com.mivizo.app

import androidx.test.core.app.ApplicationProvider
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class TmdbFichaLookupTest {
    @Before
    fun startBackend() = BackendServer.ensure()

    @Test
    fun fichaIsFoundAndAMissIsRemembered() = runBlocking {
        // The same client is used for every lookup, so its memory holds the miss recorded below.
        val client = TmdbFichaClient(ApplicationProvider.getApplicationContext<Application>().cacheDir)
        // The year comes from the title when the item has none; the tag is not sent as title.
        val movie = CatalogItem("7", "Matrix (1999)", ContentKind.MOVIE, "1", null)
        val ficha = (client.lookup(movie) as FichaLookup.Found).ficha
        // The ficha's key is the item's kind and id joined by ":".
        assertEquals("MOVIE:7", ficha.itemKey)
        assertTrue(ficha.overview!!.startsWith("Un pirata informático"))
        // The logo comes back as a full image URL.
        assertEquals("https://image.tmdb.org/t/p/w500/matrix-logo.png", ficha.logoUrl)
        assertEquals(listOf("Keanu Reeves", "Laurence Fishburne", "Carrie-Anne Moss"), ficha.cast)
        assertEquals(listOf("vKQi3bBA1y8", "m8e-FF8MsqU"), ficha.trailerIds)

        val unknown = CatalogItem("8", "Película sin ficha", ContentKind.MOVIE, "1", null, year = "2021")
        assertEquals(FichaLookup.Missing, client.lookup(unknown))
        // containsKey together with a null value tells a remembered miss apart from a key that was
        // never looked up.
        assertTrue(client.memory.containsKey("movie|Película sin ficha|2021") && client.memory["movie|Película sin ficha|2021"] == null)
        // Live channels have no ficha and ask nothing.
        assertEquals(FichaLookup.Missing, client.lookup(CatalogItem("9", "Canal", ContentKind.LIVE, "1", null)))
    }
}
