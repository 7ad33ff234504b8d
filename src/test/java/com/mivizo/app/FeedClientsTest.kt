/*
 * Checks that TrendsClient turns a feed into trend rows and keeps the answer in a file that a
 * later failed request falls back to, and that NoticesClient returns only a user's current,
 * non-empty notices. BackendServer.ensure runs before each test, so both clients have a server to
 * answer them.
 */
package com.mivizo.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.TrendRow
import com.mivizo.feature.catalog.TrendTitle
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class FeedClientsTest {
    @Before
    fun startBackend() = BackendServer.ensure()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun trendRowsAreParsedAndCached() {
        // load fetches the address and parses the rows. The list is compared whole, so row order,
        // keys, kinds, and each title's optional second name and year all count.
        val rows = TrendsClient(app, "https://app.example/api/tendencias", "trends.json").load()
        assertEquals(
            listOf(
                TrendRow("top-movies", "Lo más visto", ContentKind.MOVIE, listOf(TrendTitle("Matrix", null, null), TrendTitle("El origen", "Inception", 2010))),
                // Without a key the row is keyed by its title; the LIVE row is dropped.
                TrendRow("Series del momento", "Series del momento", ContentKind.SERIES, listOf(TrendTitle("Breaking Bad", null, 2008), TrendTitle("Juego de tronos", null, null))),
                TrendRow("today", "Lo más visto hoy", ContentKind.MOVIE, listOf(TrendTitle("Marea alta", null, null), TrendTitle("El último tren", null, null))),
            ),
            rows,
        )
        // The cache is named by the third argument, so the next call, which uses the same name,
        // can fall back to what this one wrote.
        assertTrue(File(app.filesDir, "trends.json").exists())
        // When the server fails, the last good answer is used.
        assertEquals(rows, TrendsClient(app, "https://app.example/api/no-existe", "trends.json").load())
        // Another address with its own cache file gives its own rows; only their keys are checked
        // here.
        assertEquals(listOf("premieres"), TrendsClient(app, "https://test.example/estrenos.json", "premieres.json").load().map { it.key })
    }

    @Test
    fun noticesForAUserDropExpiredAndEmptyOnes() = runBlocking {
        // The name is padded with spaces and still gets two notices: ids 1 and 2, with only the
        // second daily.
        val notices = NoticesClient().fetch("  Ana.B ")
        assertEquals(listOf(1L to false, 2L to true), notices.map { it.id to it.daily })
        assertEquals("Mantenimiento", notices.first().title)
        // A blank name yields no notices.
        assertEquals(emptyList<Notice>(), NoticesClient().fetch(" "))
    }
}
