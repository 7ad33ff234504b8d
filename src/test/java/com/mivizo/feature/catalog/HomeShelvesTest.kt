package com.mivizo.feature.catalog

import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The TV home's shelf rules (buildHomeShelves) on a small catalog: the recommended premieres, adult titles, the continue row; the events row. */
class HomeShelvesTest {
    private val now = System.currentTimeMillis() / 1000
    private val state = SunsetUiState(
        providerUsesHttps = false, posterFocus = PosterFocus(), presetServerUrl = "", qrLoginAvailable = false,
        categories = listOf(
            Category("10", "Estrenos", ContentKind.MOVIE),
            Category("11", "Cine", ContentKind.MOVIE),
            Category("12", "Adultos XXX", ContentKind.MOVIE),
        ),
    )

    private fun movie(id: String, title: String, category: String, daysAgo: Long?) =
        CatalogItem(id, title, ContentKind.MOVIE, category, null, addedSeconds = daysAgo?.let { now - it * 86_400 })

    private val items = listOf(
        movie("1", "Zeta", "11", 10),
        movie("2", "Alfa", "11", 1),
        // Subtitled and outside the premieres: no version to stand for its work.
        movie("3", "Beta SUB", "11", 2),
        // Two versions of one date: the premiere category's first.
        movie("4", "Gamma LAT", "11", 3),
        movie("5", "Gamma SUB", "10", 3),
        // Older than 90 days.
        movie("6", "Delta", "11", 200),
        // Undated, in a premiere category: last.
        movie("7", "Épsilon", "10", null),
        movie("8", "Omega", "12", 0),
    )

    private fun shelves(continuing: List<CatalogItem>) = buildHomeShelves(
        state, items, "Estrenos recomendados",
        listOf(TrendRow("estrenos", "Estrenos", ContentKind.MOVIE, listOf(TrendTitle("Zeta", null, null)))),
        "Recomendado", continuing, emptyList(), "Estrenos", "Series", "Mejor valoradas",
    ).map { (title, list) -> title to list.map { it.title } }

    @Test
    fun recommendedPremieresTakeTheCuratedTitlesThenTheNewestVersionsAndLeaveOutAdultAndContinuedOnes() {
        assertEquals(listOf("Estrenos recomendados" to listOf("Zeta", "Alfa", "Gamma SUB", "Épsilon")), shelves(emptyList()))
        // A title on the continue row leaves the shelf, which then has fewer than four and goes.
        assertEquals(emptyList<Pair<String, List<String>>>(), shelves(listOf(items[1])))
    }

    @Test
    fun aShortShelfThatIsDroppedLeavesItsTitlesToTheBestRated() {
        // Movies older than the premieres' window; the day's trend row names the two best, too few for a shelf.
        val rated = listOf("Parásitos" to 8.6, "Casablanca" to 8.5, "Norte" to 7.9, "Hielo fino" to 7.6)
            .mapIndexed { i, (title, rating) -> movie("2$i", title, "11", 200).copy(rating = rating) }
        val today = TrendRow("hoy", "Lo más visto hoy", ContentKind.MOVIE, listOf(TrendTitle("Parásitos", null, null), TrendTitle("Casablanca", null, null)))
        val shown = buildHomeShelves(
            state, rated, "Estrenos recomendados", emptyList(), "Recomendado", emptyList(), listOf(today), "Estrenos", "Series", "Mejor valoradas",
        ).map { (title, list) -> title to list.map { it.title } }
        assertEquals(listOf("Mejor valoradas" to listOf("Parásitos", "Casablanca", "Norte", "Hielo fino")), shown)
    }

    @Test
    fun theEventsRowWaitsForTheDayOfAnUntimedEventAndKeepsAHyphenatedTeamWhole() {
        val nowMs = now * 1000
        val date = SimpleDateFormat("d/M/yyyy", Locale.US).apply { timeZone = HomeRows.EVENT_ZONE }
        val categories = listOf(
            Category("20", "Fútbol " + date.format(Date(nowMs + 2 * 86_400_000L)), ContentKind.LIVE),
            Category("21", "Fútbol " + date.format(Date(nowMs)), ContentKind.LIVE),
        )
        val live = listOf(
            CatalogItem("1", "Betis vs Real Sociedad", ContentKind.LIVE, "20", null, addedSeconds = now),
            CatalogItem("2", "Sevilla vs Paris Saint-Germain", ContentKind.LIVE, "21", null, addedSeconds = now),
        )
        // Without a clock, the event of a day two days ahead waits for its day; today's shows.
        assertEquals(listOf("2"), HomeRows.events(live, categories, nowMs = nowMs).map { it.id })
        assertEquals(EventMatch("Sevilla", "Paris Saint-Germain"), EventTeams.parse(live[1].title, null))
    }
}
