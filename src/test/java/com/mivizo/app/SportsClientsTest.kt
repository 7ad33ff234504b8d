/*
 * Checks the two sports clients against BackendServer. TeamBadgeClient resolves team names to
 * badge URLs for one league and writes the found ones to a file, so a new client reads them back
 * through cached(). LiveScoreClient takes league, home and away triples and returns scores keyed
 * "league|home|away".
 */
package com.mivizo.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.mivizo.feature.catalog.LiveScore
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class SportsClientsTest {
    @Before
    fun startBackend() = BackendServer.ensure()

    private val badgesUrl = "https://backend.example/api/escudos"
    private val badge = "https://r2.thesportsdb.com/images/media/team/badge/"

    @Test
    fun badgesAreFetchedAndCachedOnDisk() = runBlocking {
        val file = File(ApplicationProvider.getApplicationContext<Application>().filesDir, "team_badges.json")
        // "Nadie" is included so that a name the server does not know comes back as null rather
        // than being left out.
        val found = TeamBadgeClient(badgesUrl, file, OkHttpClient()).lookup("soccer-ligamx", listOf("América", "Chivas", "Pumas", "Nadie"))!!
        // Only https badges count; the others stay as unresolved names.
        assertEquals(mapOf("América" to badge + "america.png", "Chivas" to badge + "chivas.png", "Pumas" to null, "Nadie" to null), found)
        // A new client (a new start of the app) restores them from the file.
        val restored = TeamBadgeClient(badgesUrl, file, OkHttpClient()).cached()
        // Cached keys join league and team with "|", and only teams with a badge are kept.
        assertEquals(mapOf("soccer-ligamx|América" to badge + "america.png", "soccer-ligamx|Chivas" to badge + "chivas.png"), restored)
    }

    @Test
    fun scoresForTwoMatches() = runBlocking {
        val scores = LiveScoreClient().fetch(
            listOf(Triple("soccer-ligamx", "América", "Chivas"), Triple("nba", "Lakers", "Celtics"), Triple("nba", "Heat", "Knicks")),
        )!!
        // The Heat and Knicks match has no entry in the map, so only two of the three triples
        // appear.
        assertEquals(
            mapOf("soccer-ligamx|América|Chivas" to LiveScore(2, 1, "2H", "67'"), "nba|Lakers|Celtics" to LiveScore(101, 99, "FT", null)),
            scores,
        )
    }
}
