/*
 * Exercises RequestsClient against BackendServer's data for the account "c9d0e1f2" and for freshly
 * generated accounts. It covers the board overview, search, original names, placing requests and
 * an account's own list. MyRequests then turns an account's list into a set of asked keys and
 * hands out resolved requests once, keeping marks in its preferences store.
 */
package com.mivizo.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.mivizo.feature.catalog.RequestAsk
import com.mivizo.feature.catalog.RequestTitle
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class RequestsClientTest {
    @Before
    fun startBackend() = BackendServer.ensure()

    @Test
    fun boardSearchNamesAndARequestWithItsVotes() = runBlocking {
        val client = RequestsClient()
        val board = client.overview("c9d0e1f2", null)!!
        // The first top entry is checked by its key and its vote count together.
        assertEquals("movie:603" to 3, board.top.first().let { it.key to it.votes })
        val episodes = board.mine.single { it.id == 1399 }
        assertEquals(listOf(RequestAsk.EPISODES, "done"), listOf(episodes.ask, episodes.status))
        // Resolved a day ago, by the stand-in's clock.
        assertEquals(86_400_000.0, (System.currentTimeMillis() - episodes.statusAt!!).toDouble(), 60_000.0)
        // A rejected request carries the reason text the server gave.
        assertEquals("No está disponible en la región", board.mine.single { it.id == 550 }.reason)

        // The query is upper case, so the match here does not depend on case.
        assertEquals(listOf("Juego de tronos"), client.search("TRONOS")!!.map { it.title })
        assertEquals(listOf("The Matrix"), client.names("matrix")!!.map { it.original })
        // The stand-in refuses a one-letter query: a failed call is null, not an empty list.
        assertNull(client.search("x"))

        val origen = client.search("inception")!!.single()
        // The random suffix makes each run ask as a new account, so the counts below start from
        // the server's own votes.
        val me = "t" + UUID.randomUUID().toString().take(8)
        // One other account asked for it already.
        assertEquals(2, client.request(requester = me, title = origen, legacy = null, choice = null))
        // A second requester, passing me as legacy, raises the count to 3.
        assertEquals(3, client.request(requester = "u" + me, title = origen, legacy = me, choice = null))
        val tronos = client.search("tronos")!!.single().asking(RequestAsk.EPISODES)
        // An episodes ask with the choice 3 to 5 is a separate request from the title ask.
        assertEquals(3, client.request(requester = me, title = tronos, legacy = null, choice = 3 to 5))
        // The title ask is listed as "movie:" and the episodes ask as "tv-eps:", both under me.
        assertEquals(listOf("movie:27205", "tv-eps:1399"), client.mine(me, null)!!.map { it.key })
    }

    @Test
    fun resolvedRequestsAreToldOnceAndCounted() = runBlocking {
        val mine = RequestsClient().mine("c9d0e1f2", null)!!
        val requests = MyRequests(ApplicationProvider.getApplicationContext<Application>(), "c9d0e1f2")
        requests.sync(mine)
        // A finished episodes request counts as not asked again; titles stay asked.
        assertEquals(setOf("movie:603", "movie:550"), requests.keys)
        // Both the done request (1399) and the rejected one (550) count as resolved here.
        assertEquals(listOf(1399, 550), requests.resolved(mine).map { it.id })
        assertEquals(2, requests.unseen)
        // A second call returns nothing, because the first one marked both as told.
        assertEquals(emptyList<RequestTitle>(), requests.resolved(mine))
        // Marks are kept in the form maybeCheckRequests looks for.
        assertTrue("movie:550=rejected" in requests.store.prefs.getStringSet("told", null)!!)
    }
}
