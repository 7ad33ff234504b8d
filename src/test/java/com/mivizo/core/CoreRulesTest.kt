package com.mivizo.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CoreRulesTest {
    @Test
    fun serverUrlIsNormalized() {
        assertEquals("http://iptv.example.com:8080", ServerUrlInput.normalize(" IPTV.Example.com:8080/player_api.php "))
        assertEquals("https://host.tv/x", ServerUrlInput.normalize("https://host.tv/x/get.php"))
        assertNull(ServerUrlInput.normalize("http://user:pass@host.tv"))
        assertNull(ServerUrlInput.normalize("http://host.tv/?a=1"))
        assertNull(ServerUrlInput.normalize("http://host.tv:70000"))
        assertNull(ServerUrlInput.normalize("   "))
    }

    @Test
    fun catalogRefreshPlansStaleKindsAndReadsItsStamps() {
        val now = 100 * 60 * 60_000L
        val stamps = mapOf(ContentKind.LIVE to now - 31 * 60_000L, ContentKind.MOVIE to now - 60_000L)
        assertEquals(listOf(ContentKind.LIVE, ContentKind.SERIES), CatalogRefresh.staleKinds(stamps, now, onlyStale = true))
        assertEquals(CatalogRefresh.ORDER, CatalogRefresh.staleKinds(stamps, now, onlyStale = false))
        // A stamp in the future is not trusted.
        assertEquals(CatalogRefresh.ORDER, CatalogRefresh.staleKinds(CatalogRefresh.ORDER.associateWith { now + 1 }, now, true))
        // Movies are refreshed in the background after an hour; a cold first open only refreshes live.
        val hourOld = mapOf(ContentKind.LIVE to now, ContentKind.MOVIE to now - 61 * 60_000L, ContentKind.SERIES to now)
        assertEquals(listOf(ContentKind.MOVIE), CatalogRefresh.backgroundKinds(hourOld, now, coldFirstOpen = false))
        assertEquals(listOf(ContentKind.LIVE), CatalogRefresh.backgroundKinds(emptyMap(), now, coldFirstOpen = true))
        // What LocalSettings stores ("KIND=ms" joined by ';'), malformed parts skipped.
        val wire = stamps.entries.joinToString(";") { "${it.key.name}=${it.value}" } + ";EPISODE=1;bad;SERIES=x"
        assertEquals(stamps, CatalogRefresh.decode(wire))
        assertEquals(emptyMap<ContentKind, Long>(), CatalogRefresh.decode(null))
    }

    @Test
    fun resumableUntilNinetyFivePercent() {
        fun p(pos: Long, dur: Long) = WatchProgress("k", pos, dur, 0)
        assertTrue(Progress.isResumable(p(56_999, 60_000)))
        assertFalse(Progress.isResumable(p(57_000, 60_000)))
        assertFalse(Progress.isResumable(p(0, 60_000)))
        assertTrue(Progress.isResumable(p(10, 0)))
        assertTrue(Progress.isFinished(p(57_000, 60_000)))
    }

    @Test
    fun epgCurrentFallsBackToTheNextProgramme() {
        val a = EpgEntry("A", null, 100, 200)
        val b = EpgEntry("B", null, 200, 300)
        assertEquals(a, Progress.epgCurrent(150, listOf(b, a)))
        assertEquals(b, Progress.epgCurrent(250, listOf(a, b)))
        assertEquals(listOf(b), Progress.epgUpcoming(150, listOf(a, b)))
        assertEquals(2, Progress.epgRemainingMinutes(a, 139))
    }

    @Test
    fun adultAndSportsCategories() {
        val cats = listOf(Category("1", "ADULTOS XXX", ContentKind.LIVE), Category("2", "Deportes", ContentKind.LIVE))
        val keys = AdultContent.keys(cats)
        assertEquals(setOf("LIVE:1"), keys)
        assertTrue(AdultContent.isAdult(CatalogItem("9", "x", ContentKind.LIVE, "1", null), keys))
        assertFalse(AdultContent.isAdult(CatalogItem("9", "x", ContentKind.LIVE, "2", null), keys))
        assertTrue(SportsContent.isSportsCategory("LIGA MX"))
        assertFalse(SportsContent.isSportsCategory("xxx sports"))
    }

    @Test
    fun categoryComparators() {
        val ranks = mapOf("a" to 0, "b" to 1)
        fun item(kind: ContentKind, cat: String) = CatalogItem(cat + kind, "t", kind, cat, null)
        val sorted = listOf(item(ContentKind.LIVE, "zz"), item(ContentKind.LIVE, "b"), item(ContentKind.MOVIE, "zz"), item(ContentKind.LIVE, "a"))
            .sortedWith(SortItemsComparator(ranks))
        assertEquals(listOf("zzMOVIE", "aLIVE", "bLIVE", "zzLIVE"), sorted.map { it.id })
        val unranked = LiveCategoryOrder.UNRANKED
        val byName = listOf(Category("1", "Zeta", ContentKind.LIVE) to unranked, Category("2", "alfa", ContentKind.LIVE) to unranked, Category("3", "Cine", ContentKind.LIVE) to 3)
            .sortedWith(SortThenByComparator(compareBy { it.second }))
        assertEquals(listOf("3", "2", "1"), byName.map { it.first.id })
        // Premieres first by months since the current month, then groups, then the rest, cams last.
        assertEquals(0 to 1, MovieCategoryOrder.rank("estrenos noviembre", 12))
        assertEquals(3 to 0, MovieCategoryOrder.rank("acción cam", 12))
        assertEquals(2 to 0, MovieCategoryOrder.rank("varios", 12))
        val premieres = listOf("Estrenos Enero", "Estrenos Diciembre", "Estrenos Octubre", "Estrenos Marzo").mapIndexed { i, n -> Category("$i", n.lowercase(), ContentKind.MOVIE) }
        assertEquals(setOf("0", "1", "2"), MovieCategoryOrder.recentPremiereIds(1, premieres))
    }
}
