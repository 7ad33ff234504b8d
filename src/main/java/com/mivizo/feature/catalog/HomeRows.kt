/*
 * Builds the home-screen rows from catalog items and categories by matching regexes against titles
 * and category names. For live events, the start time is read from the clock at the front of the
 * title. It is placed on the day the item was added, or on a date or weekday found in the category
 * name, in a fixed event zone. events(), withoutExpiredEvents(), eventUpcoming(), startLabel() and
 * startsInMinutes() all derive times through eventStartMs(), so they agree on when an event
 * starts. Movie and series rows group versions of one work under workKey() and pick a version by
 * rating, recency or language tag. The object keeps no mutable state, and each call works only on
 * its arguments.
 */
package com.mivizo.feature.catalog

import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import java.text.Normalizer
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.max

/**
 * Filas curadas de la portada a partir del catálogo. Heurística por nombre y metadata del proveedor.
 */
object HomeRows {

    // Eventos deportivos: liga/deporte en el NOMBRE DE CATEGORÍA, más "PPV". Se buscan eventos en estos grupos.
    val NFL = Regex("(?i)^\\s*nfl\\b")
    /**
     * Unlike NFL and NBA, this is not anchored to the start, so "Liga de fútbol" also matches.
     */
    val SOCCER = Regex("(?i)\\bsoccer\\b|f[uú]tbol")
    val NBA = Regex("(?i)^\\s*nba\\b")
    /**
     * Accepts "pay per view", "pay-per-view", "payperview" or the bare word "ppv", in any case.
     */
    val PPV = Regex("(?i)\\bpay[ -]?per[ -]?view\\b|\\bppv\\b")
    /**
     * Order in this list does not matter: isEventCategory only asks whether any entry matches, and
     * eventRank decides the order of the groups.
     */
    val EVENT_GROUPS = listOf(
        NFL,
        Regex("(?i)^\\s*mlb\\b"),
        SOCCER,
        NBA,
        PPV,
        Regex("(?i)^\\s*(lmp|lmb|nhl|ncaa)\\b"),
    )

    // Categorías de películas de estreno.
    val PREMIERES = Regex("(?i)^\\s*estrenos?\\b")

    // Respaldo cuando no hay grupos de eventos: cualquier categoría en vivo con pinta deportiva.
    val SPORTS = Regex("(?i)deporte|sport|fútbol|futbol|soccer|liga|nba|mlb|ufc|box")

    // Zona horaria en la que los proveedores escriben la hora de los eventos.
    val EVENT_ZONE: TimeZone = TimeZone.getTimeZone("GMT-06:00")

    // Hora de inicio al principio del título: "HH:MM", segundos opcionales y "am"/"pm" opcional.
    val START_TIME = Regex(
        "^[^\\p{L}\\p{N}]{0,6}(\\d{1,2}):(\\d{2})(?::\\d{2})?(?:\\s*([ap])\\.?\\s?m\\.?(?!\\p{L}))?(?![\\d:])",
    )

    // Fecha "d/m/aa" o "m/d/aaaa" en el nombre de la categoría.
    val CAT_DATE = Regex("(\\d{1,2})/(\\d{1,2})/(\\d{2,4})")

    // Nombre del día → Calendar.DAY_OF_WEEK.
    val WEEKDAYS = listOf(
        "lunes" to 2,
        "martes" to 3,
        "miércoles" to 4,
        "miercoles" to 4,
        "jueves" to 5,
        "viernes" to 6,
        "sábado" to 7,
        "sabado" to 7,
        "domingo" to 1,
        "monday" to 2,
        "tuesday" to 3,
        "wednesday" to 4,
        "thursday" to 5,
        "friday" to 6,
        "saturday" to 7,
        "sunday" to 1,
    )

    /**
     * A bare clock anywhere in the text, without the start-of-title rules of START_TIME.
     */
    val CLOCK = Regex("\\d{1,2}:\\d{2}")

    /**
     * Singles LMP out of the last EVENT_GROUPS pattern, so eventRank can put it right after NFL.
     */
    val LMP_ONLY = Regex("(?i)^\\s*lmp\\b")

    // NBA menores (G-League): van detrás de la liga mayor.
    val NBA_MINOR = Regex("(?i)g[ -]?league")

    /**
     * Matches only when the tag is the last word, after whitespace, so "LAT" inside a title stays;
     * group 1 is the tag itself.
     */
    val LANG_TAG = Regex("(?i)\\s+(LAT|SUB|ESP|ENG|DUAL|GER|FR|ITA|POR|CAST)\\s*$")
    /**
     * Titles with one of these tags are left out of the workFinder index.
     */
    val CAM = Regex("(?i)\\((CAM|TS|HDCAM)\\)")
    /**
     * Takes the surrounding spaces along; displayTitle replaces them with a single space and trims
     * afterwards.
     */
    val YEAR_TAG = Regex("\\s*\\((19|20)\\d\\d\\)\\s*")
    /**
     * Same tags as QUALITY_WORDS, used in regex form by displayTitle and titleTags.
     */
    val QUALITY_TAG = Regex("(?i)\\s*\\((CAM|TS|HDCAM|HD|4K|FHD)\\)\\s*")

    // Género → cuántos títulos aporta a la recomendación general.
    val GENRE_SLOTS = listOf(
        Regex("(?i)acci[oó]n|\\baction\\b") to 3,
        Regex("(?i)suspens|thriller|misterio|mystery") to 2,
        Regex("(?i)comedia|comedy") to 1,
    )

    // Palabras de idioma que se quitan del final de la clave de obra.
    val LANG_WORDS = setOf("lat", "sub", "esp", "eng", "dual", "ger", "fr", "ita", "por", "cast")
    /**
     * Compared against the lowercased text inside parentheses in workKey; a match drops the whole
     * parenthesis.
     */
    val QUALITY_WORDS = setOf("cam", "ts", "hdcam", "hd", "4k", "fhd")

    /**
     * The lazy match removes each pair on its own, so "A (x) B (y)" keeps " B ".
     */
    val PARENS = Regex("\\(.*?\\)")
    /**
     * Matches "12/5" or "12/5/24" as whole numbers, so it does not cut into longer digit runs.
     */
    val SLASH_DATE = Regex("\\b\\d{1,2}/\\d{1,2}(/\\d{2,4})?\\b")
    /**
     * Groups are the century and the two-digit year; itemYear reads the whole match instead.
     */
    val YEAR_IN_TITLE = Regex("\\((19|20)(\\d\\d)\\)")

    // Orden de preferencia de la versión por su etiqueta de idioma (menor = primero).
    internal fun versionRank(title: String): Int = when (LANG_TAG.find(title)?.groupValues?.get(1)?.uppercase()) {
        "LAT" -> 0
        "ESP", "CAST" -> 1
        "DUAL" -> 2
        // An untagged title sorts after dubbed, Castilian and dual versions but before subtitled
        // ones and unknown tags.
        null -> 3
        "SUB" -> 4
        else -> 5
    }

    /**
     * Adult categories get a chip named after their kind rather than their own name, unless that
     * would be ambiguous.
     */
    fun adultChipLabel(category: Category, siblings: List<Category>): String {
        val label = when (category.kind) {
            ContentKind.LIVE -> "Live"
            ContentKind.MOVIE -> "VOD"
            ContentKind.SERIES -> "Series"
            else -> category.name
        }
        // Con varias categorías del mismo tipo se agrega el nombre para distinguirlas.
        val sameKind = siblings.count { it.kind == category.kind }
        // With LIVE siblings "A" and "B", category "A" gets "Live · A". The count includes the
        // category itself when it is in siblings, so a lone category keeps the plain label.
        return if (sameKind > 1) "$label · ${category.name}" else label
    }

    /**
     * Joins the year and the quality and language tags, e.g. "Dune (2021) (4K) LAT" with no year
     * field gives "2021 · 4K · LAT".
     */
    fun cardSubtitle(item: CatalogItem): String? {
        val year = itemYear(item)?.toString()
        val subtitle = (listOfNotNull(year) + titleTags(item.title)).joinToString(" · ")
        // Null instead of an empty string when there is neither a year nor a tag.
        return subtitle.ifEmpty { null }
    }

    fun displayTitle(title: String): String {
        // Fast path: with no parenthesis and no trailing language tag there is nothing to strip.
        if ('(' !in title && !LANG_TAG.containsMatchIn(title)) return title.trim()
        var s = title
        // LANG_TAG only matches at the end, so a tag hidden behind a later parenthesis needs
        // another pass. "Film LAT (HD)" becomes "Film LAT" in the first pass and "Film" in the
        // second.
        repeat(3) {
            s = YEAR_TAG.replace(QUALITY_TAG.replace(LANG_TAG.replace(s, ""), " "), " ").trim()
        }
        // Keeps the original when stripping leaves nothing, e.g. a title that is just "(2020)".
        return if (s.isBlank()) title.trim() else s
    }

    /** (hora, minuto) de inicio leídos del título, en formato de 24 h; null si no hay hora válida. */
    fun eventClock(title: String): Pair<Int, Int>? {
        // START_TIME allows up to six leading non-letter, non-digit characters (bullets, brackets)
        // and rejects a clock followed by another digit or colon.
        val m = START_TIME.find(title) ?: return null
        var hour = m.groupValues[1].toInt()
        val minute = m.groupValues[2].toInt()
        // Group 3 is empty when no am/pm follows, which leaves the hour as 24-hour time.
        val ampm = m.groupValues[3].lowercase()
        // Rejects impossible clocks such as "25:00" or "7:75".
        if (minute > 59 || hour > 23) return null
        // Converts only hours 1..12: "12:30 am" becomes 0:30, "12:30 pm" stays 12:30, and "7:05
        // pm" becomes 19:05. "19:00 pm" and "0:15 am" keep their hour.
        if (ampm.isNotEmpty() && hour in 1..12) {
            hour %= 12
            if (ampm == "p") hour += 12
        }
        return hour to minute
    }

    /**
     * Lower ranks come first. PPV is tested before the leagues, so "NFL PPV" ranks 5, last. An NBA
     * name that mentions the G League falls through to 4 unless it also matches SOCCER.
     */
    fun eventRank(categoryName: String): Int = when {
        PPV.containsMatchIn(categoryName) -> 5
        NFL.containsMatchIn(categoryName) -> 0
        LMP_ONLY.containsMatchIn(categoryName) -> 1
        NBA.containsMatchIn(categoryName) && !NBA_MINOR.containsMatchIn(categoryName) -> 2
        SOCCER.containsMatchIn(categoryName) -> 3
        else -> 4
    }

    /**
     * Instante de inicio del evento: la hora del título sobre el día en que se agregó el item, o sobre la
     * fecha/día de la semana que traiga el nombre de la categoría. Sin fecha ni día, una hora más de 3 h
     * anterior al alta se toma como del día siguiente.
     */
    fun eventStartMs(
        title: String,
        categoryName: String?,
        addedSeconds: Long?,
        zone: TimeZone,
        nowMs: Long?,
    ): Long? {
        // Both a title clock and an added time are required; without either there is no start
        // time.
        val (hour, minute) = eventClock(title) ?: return null
        if (addedSeconds == null) return null
        val addedMs = addedSeconds * 1000
        // Working in the given zone makes DAY_OF_WEEK and HOUR_OF_DAY refer to that zone's wall
        // clock.
        val cal = Calendar.getInstance(zone)
        cal.timeInMillis = addedMs
        val catName = categoryName ?: ""
        var dated = false
        val m = CAT_DATE.find(catName)
        if (m != null) {
            val first = m.groupValues[1]
            val second = m.groupValues[2]
            var year = m.groupValues[3].toInt()
            // A two-digit year is read as 20xx, so "24" becomes 2024.
            if (year < 100) year += 2000
            // Se prueba día/mes y mes/día; vale la que cae cerca del alta o de ahora.
            for ((day, month) in listOf(first.toInt() to second.toInt(), second.toInt() to first.toInt())) {
                // A reading with an impossible part is skipped, so "13/5/24" can only be 13 May.
                if (dated || month !in 1..12 || day !in 1..31) continue
                val candidate = Calendar.getInstance(zone)
                // Clearing leaves the candidate at midnight of that date in the zone, with no
                // fields carried over from now.
                candidate.clear()
                candidate.set(year, month - 1, day)
                val t = candidate.timeInMillis
                // 259_200_000 ms is 72 h. A date counts if it is within 3 days of the added time,
                // or between 48 h before and 24 h after now.
                val nearAdded = abs(t - addedMs) <= 259_200_000L
                val nearNow = nowMs != null && t >= nowMs - 172_800_000L && t <= nowMs + 86_400_000L
                if (!nearAdded && !nearNow) continue
                cal.timeInMillis = t
                dated = true
            }
        }
        // An anchored day, whether from a date or a weekday, turns off the next-day rollover at
        // the end.
        var anchored = dated
        if (!dated) {
            // Takes the first name found in list order, so Spanish names win over English ones.
            val weekday = WEEKDAYS.firstOrNull { catName.contains(it.first, ignoreCase = true) }
            if (weekday != null) {
                // Moves forward 0 to 6 days to the named weekday, counting the added day itself.
                // Added on a Friday (6) with "domingo" (1) gives (1 - 6 + 7) % 7 = 2 days.
                cal.add(Calendar.DAY_OF_MONTH, (weekday.second - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7)
                anchored = true
            }
        }
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val t = cal.timeInMillis
        // 10_800_000 ms is 3 h. Added at 22:00 with title "01:00", same-day 01:00 is 21 h earlier,
        // so it moves to the next day. Title "20:00" is only 2 h earlier and stays.
        return if (!anchored && t < addedMs - 10_800_000L) t + 86_400_000L else t
    }

    /**
     * True only strictly before the start; false when no start can be derived.
     */
    fun eventUpcoming(
        item: CatalogItem,
        categoryName: String?,
        nowMs: Long,
        zone: TimeZone = EVENT_ZONE,
    ): Boolean {
        val start = eventStartMs(item.title, categoryName, item.addedSeconds, zone, nowMs)
        return start != null && nowMs < start
    }

    /**
     * Canales de eventos deportivos: recorre los grupos de eventos por rango de liga y deja los que empiezan
     * en menos de 6 h o empezaron hace menos de 5 h. Sin grupos de eventos, cae a categorías deportivas.
     */
    fun events(
        live: List<CatalogItem>,
        categories: List<Category>,
        limit: Int = 35,
        nowMs: Long = System.currentTimeMillis(),
        zone: TimeZone = EVENT_ZONE,
        keep: Set<String> = emptySet(),
    ): List<CatalogItem> {
        // Adult live categories are dropped here, so they never reach either the event path or the
        // sports fallback.
        val liveCats = categories.filter { it.kind == ContentKind.LIVE && !AdultContent.isAdultCategory(it.name) }
        // The sort is stable, so categories with equal rank keep their input order.
        val eventCats = liveCats.filter { isEventCategory(it.name) }.sortedBy { eventRank(it.name) }
        if (eventCats.isNotEmpty()) {
            // Indexa el catálogo por categoría en una pasada.
            val byCat = HashMap<String, MutableList<CatalogItem>>()
            // Items keep catalog order within each category.
            for (item in live) byCat.getOrPut(item.categoryId) { ArrayList() }.add(item)
            // A key met again under a later, lower-ranked category is skipped, so each channel
            // appears once, at its best-ranked place.
            val seen = HashSet<String>()
            val out = ArrayList<CatalogItem>(limit)
            for (c in eventCats) {
                for (item in byCat[c.id] ?: emptyList()) {
                    if (!seen.add(item.key)) continue
                    // Keys in keep bypass the time window entirely.
                    if (item.key !in keep) {
                        val start = eventStartMs(item.title, c.name, item.addedSeconds, zone, nowMs)
                        val show = if (start != null) {
                            // 21_600_000 ms is 6 h and 18_000_000 ms is 5 h. At now 14:00, a start
                            // at 19:30 shows, 20:30 does not, and 08:30 does not because 13:30 has
                            // passed.
                            start - nowMs < 21_600_000L && nowMs < start + 18_000_000L
                        } else {
                            // Sin hora: se oculta solo si es de un día posterior a hoy.
                            val today = Calendar.getInstance(zone)
                            today.timeInMillis = nowMs
                            val catDated = CAT_DATE.containsMatchIn(c.name)
                            val again = if (catDated) {
                                eventStartMs("23:59", c.name, item.addedSeconds, zone, nowMs)
                            } else {
                                null
                            }
                            val laterDay = if (again != null) {
                                val tomorrow = today.clone() as Calendar
                                tomorrow.set(Calendar.HOUR_OF_DAY, 0)
                                tomorrow.set(Calendar.MINUTE, 0)
                                tomorrow.set(Calendar.SECOND, 0)
                                tomorrow.set(Calendar.MILLISECOND, 0)
                                tomorrow.add(Calendar.DAY_OF_MONTH, 1)
                                again >= tomorrow.timeInMillis
                            } else if (!catDated) {
                                // A category with no date that names a weekday other than today's
                                // (in zone) is hidden; with no weekday name the item shows.
                                val weekday = WEEKDAYS.firstOrNull { c.name.contains(it.first, ignoreCase = true) }
                                weekday != null && weekday.second != today.get(Calendar.DAY_OF_WEEK)
                            } else {
                                false
                            }
                            !laterDay
                        }
                        if (!show) continue
                    }
                    out.add(item)
                    // Stops as soon as limit items are collected, so lower-ranked categories may
                    // never be read.
                    if (out.size >= limit) return out
                }
            }
            return out
        }
        // Fallback with no time filtering: catalog order of live items in any sports-looking
        // category.
        val sportIds = liveCats.filter { SPORTS.containsMatchIn(it.name) }.map { it.id }.toSet()
        return live.filter { it.categoryId in sportIds }.take(limit)
    }

    /** Los eventos terminados pasan al final, conservando el orden. */
    fun finishedLast(events: List<CatalogItem>, finished: Set<String>): List<CatalogItem> {
        // Returns the same list instance when nothing needs moving.
        if (finished.isEmpty() || events.isEmpty() || events.none { it.key in finished }) return events
        return events.filter { it.key !in finished } + events.filter { it.key in finished }
    }

    /**
     * Adds the buffered word and empties the buffer. An empty buffer adds nothing, so runs of
     * separators in workKey produce no empty words.
     */
    fun flush(
        sb: StringBuilder,
        words: MutableList<String>,
    ) {
        if (sb.isNotEmpty()) {
            words += sb.toString()
            sb.setLength(0)
        }
    }

    /** Recomendación general: películas y series bien puntuadas repartidas por cupos de género. */
    fun generalRecommendation(items: List<CatalogItem>, categories: List<Category>): List<CatalogItem> {
        val minRating = 8.5
        // Keyed by kind and id, so a movie and a series category with the same id do not collide.
        val catNames = categories.associate { "${it.kind}:${it.id}" to it.name }
        // Texto de géneros y nombres de categoría por obra, para buscar el género de cada cupo.
        val genreText = HashMap<String, StringBuilder>()
        for (item in items) {
            if (item.kind != ContentKind.MOVIE && item.kind != ContentKind.SERIES) continue
            val work = workKey(item.title)
            if (work.isEmpty()) continue
            val sb = genreText.getOrPut("${item.kind}|$work") { StringBuilder() }
            val genre = item.genre
            if (genre != null) {
                sb.append(genre)
                sb.append(' ')
            }
            val catName = catNames["${item.kind}:${item.categoryId}"]
            if (catName != null) sb.append(catName).append(' ')
        }
        val premiereIds = categories
            .filter { it.kind == ContentKind.MOVIE && PREMIERES.containsMatchIn(it.name) }
            .map { it.id }
            .toSet()
        val movieSeq = items.asSequence().filter { it.kind == ContentKind.MOVIE }
        // Restricted to premiere categories when any exist, as in premieres().
        val movies = (if (premiereIds.isNotEmpty()) movieSeq.filter { it.categoryId in premiereIds } else movieSeq)
            .sortedByDescending { it.addedSeconds ?: 0L }
            .take(300)
            .toList()
        val series = items.asSequence().filter { it.kind == ContentKind.SERIES }
            .sortedByDescending { it.addedSeconds ?: 0L }
            .take(300)
            .toList()

        fun pick(kind: ContentKind, pool: List<CatalogItem>): List<CatalogItem> {
            // Ranks by rating at or above 8.5, then newer year, then genreRank. distinctBy keeps
            // the first, highest-ranked version of each work.
            val ranked = pool.asSequence()
                .filter { (it.rating ?: 0.0) >= minRating }
                .sortedWith(
                    compareByDescending<CatalogItem> { it.rating ?: 0.0 }
                        .thenByDescending { itemYear(it) ?: 0 }
                        .thenBy { genreRank(it) },
                )
                .distinctBy { workKey(it.title) }
                .toList()
            // used keeps an item from filling two slots, so at most 3 + 2 + 1 = 6 items come out
            // per kind.
            val used = HashSet<String>()
            val out = ArrayList<CatalogItem>(6)
            // Slots fill in GENRE_SLOTS order, so an action thriller lands in the action slot
            // first.
            for ((genre, count) in GENRE_SLOTS) {
                for (item in ranked.asSequence()
                    .filter { it.key !in used && genre.containsMatchIn(genreText["$kind|${workKey(it.title)}"] ?: "") }
                    .take(count)) {
                    out.add(item)
                    used.add(item.key)
                }
            }
            return out
        }

        // Movies always come before series in the result.
        return pick(ContentKind.MOVIE, movies) + pick(ContentKind.SERIES, series)
    }

    /**
     * Takes the best rank over all genres: "Drama, Acción" gives 0. No genre gives 4.
     */
    fun genreRank(item: CatalogItem): Int =
        genres(item).minOfOrNull { g ->
            when {
                g.startsWith("acci") || g.startsWith("action") -> 0
                g.startsWith("thriller") || g.startsWith("suspens") -> 1
                g.startsWith("drama") -> 2
                g.startsWith("comed") -> 3
                else -> 4
            }
        } ?: 4

    /**
     * Splits on ',', '/' or '|': "Acción/Drama" gives ["acción", "drama"].
     */
    fun genres(item: CatalogItem): List<String> =
        (item.genre ?: "").split(',', '/', '|')
            .map { it.trim().lowercase() }
            .filter { it.isNotEmpty() }

    /**
     * Adds key if previous had it and removes it otherwise; a null key leaves set as given.
     */
    fun holdPlace(
        set: Set<String>,
        previous: Set<String>,
        key: String?,
    ): Set<String> {
        if (key == null) return set
        return if (key in previous) set + key else set - key
    }

    fun isEventCategory(name: String): Boolean = EVENT_GROUPS.any { it.containsMatchIn(name) }

    fun itemYear(item: CatalogItem): Int? {
        // The year field is read first, using its first four characters ("2021-05-01" gives 2021);
        // only then a "(1999)" in the title.
        item.year?.take(4)?.toIntOrNull()?.let { return it }
        return YEAR_IN_TITLE.find(item.title)?.value?.trim('(', ')')?.toIntOrNull()
    }

    /**
     * Newest limit movies, taken from premiere categories when some category name starts with
     * "Estreno".
     */
    fun premieres(items: List<CatalogItem>, categories: List<Category>, limit: Int): List<CatalogItem> {
        val premiereIds = categories
            .filter { it.kind == ContentKind.MOVIE && PREMIERES.containsMatchIn(it.name) }
            .map { it.id }
            .toSet()
        val movies = items.asSequence().filter { it.kind == ContentKind.MOVIE }
        return (if (premiereIds.isNotEmpty()) movies.filter { it.categoryId in premiereIds } else movies)
            .sortedByDescending { it.addedSeconds ?: 0L }
            .take(limit)
            .toList()
    }

    /** Recomendaciones según los géneros de lo que se está viendo, sin repetir lo ya visto. */
    fun recommendations(items: List<CatalogItem>, continuing: List<CatalogItem>): List<CatalogItem> {
        // Only continuing items with a genre give signal; without any, no recommendations are
        // made.
        val rated = continuing.filter { !it.genre.isNullOrBlank() }
        if (rated.isEmpty()) return emptyList()
        val weights = HashMap<String, Double>()
        for (item in rated) {
            for (g in genres(item)) {
                // Each genre keeps the highest rating among continuing items, with ratings of 10
                // or more counted as 0. Only whether a genre is present in weights is read below.
                weights[g] = max(weights[g] ?: 0.0, item.rating?.takeIf { it < 10.0 } ?: 0.0)
            }
        }
        // seen holds keys and also titles without the language tag, lowercased, so watching "Film
        // LAT" also excludes "Film SUB".
        val seen = continuing.map { it.key }.toSet() +
            continuing.map { LANG_TAG.replace(it.title, "").trim().lowercase() }
        // Sorts by rating then recency and keeps one item per work, up to 40. The final stable
        // sort by versionRank keeps rating order within each rank.
        return items.asSequence()
            .filter { it.key !in seen }
            .filter { genres(it).any { g -> g in weights } }
            .sortedWith(compareByDescending<CatalogItem> { it.rating ?: 0.0 }.thenByDescending { it.addedSeconds ?: 0L })
            .distinctBy { workKey(it.title) }
            .filter { LANG_TAG.replace(it.title, "").trim().lowercase() !in seen }
            .take(40)
            .toList()
            .sortedBy { versionRank(it.title) }
    }

    /**
     * "Liga MX (Jornada 5) 12/05" becomes "Liga MX"; falls back to the full name if nothing is
     * left.
     */
    fun shortCategory(name: String): String {
        val s = SLASH_DATE.replace(PARENS.replace(name, ""), "").trim()
        return s.ifEmpty { name }
    }

    fun similar(item: CatalogItem, items: List<CatalogItem>): List<CatalogItem> {
        // A local version that shadows genres(): it lowercases before splitting and returns a set
        // for overlap counting.
        fun genres(of: CatalogItem): Set<String> =
            (of.genre ?: "").lowercase().split(',', '/', '|')
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .toSet()

        val wanted = genres(item)
        val title = displayTitle(item.title).lowercase()
        // Same kind only, never the item itself or a title that displays the same. One entry per
        // work and display title, ordered by shared genres then rating, up to 12.
        return items.asSequence()
            .filter { it.kind == item.kind && it.key != item.key }
            .distinctBy { it.key }
            .filter { displayTitle(it.title).lowercase() != title }
            .distinctBy { workKey(it.title) }
            .distinctBy { displayTitle(it.title).lowercase() }
            .sortedWith(
                compareByDescending<CatalogItem> { genres(it).count { g -> g in wanted } }
                    .thenByDescending { it.rating ?: 0.0 },
            )
            .take(12)
            .toList()
    }

    /**
     * The start is computed in EVENT_ZONE, then passed to hhmm in seconds along with the device
     * zone.
     */
    fun startLabel(
        item: CatalogItem,
        categoryName: String?,
        nowMs: Long,
        deviceZone: TimeZone = TimeZone.getDefault(),
    ): String? =
        eventStartMs(item.title, categoryName, item.addedSeconds, EVENT_ZONE, nowMs)
            ?.let { (it / 1000).hhmm(deviceZone) }

    /** Minutos (redondeando hacia arriba) hasta el inicio; null si no hay hora o ya empezó. */
    fun startsInMinutes(
        item: CatalogItem,
        categoryName: String?,
        nowMs: Long,
        zone: TimeZone = EVENT_ZONE,
    ): Int? =
        eventStartMs(item.title, categoryName, item.addedSeconds, zone, nowMs)
            ?.takeIf { nowMs < it }
            ?.let { ((it - nowMs + 59_999) / 60_000).toInt() }

    /**
     * Only the first quality tag and the trailing language tag are reported, quality first.
     */
    fun titleTags(title: String): List<String> {
        val tags = ArrayList<String>()
        QUALITY_TAG.find(title)?.groupValues?.get(1)?.let { tags.add(it.uppercase()) }
        LANG_TAG.find(title)?.groupValues?.get(1)?.let { tags.add(it.uppercase()) }
        return tags
    }

    /**
     * Among the 300 newest movies, keeps those rated at least 8.5, ordered by rating then recency,
     * one per work.
     */
    fun topPremieres(items: List<CatalogItem>, categories: List<Category>, limit: Int = 10): List<CatalogItem> {
        val premiereIds = categories
            .filter { it.kind == ContentKind.MOVIE && PREMIERES.containsMatchIn(it.name) }
            .map { it.id }
            .toSet()
        val movies = items.asSequence().filter { it.kind == ContentKind.MOVIE }
        return (if (premiereIds.isNotEmpty()) movies.filter { it.categoryId in premiereIds } else movies)
            .sortedByDescending { it.addedSeconds ?: 0L }
            .take(300)
            .filter { (it.rating ?: 0.0) >= 8.5 }
            .sortedWith(compareByDescending<CatalogItem> { it.rating ?: 0.0 }.thenByDescending { it.addedSeconds ?: 0L })
            .distinctBy { workKey(it.title) }
            .take(limit)
            .toList()
    }

    /** Estantes de tendencias: cada título de la fila se busca en el catálogo por su clave de obra. */
    fun trendShelves(
        items: List<CatalogItem>,
        rows: List<TrendRow>,
        limit: Int,
    ): List<Pair<String, List<CatalogItem>>> {
        if (rows.isEmpty()) return emptyList()
        // A single index covers the kinds of all rows.
        val find = workFinder(items, rows.map { it.kind }.toSet())
        val shelves = ArrayList<Pair<String, List<CatalogItem>>>()
        for (row in rows) {
            // Titles with no match in the catalog are dropped.
            val found = row.titles.mapNotNull { find(it, row.kind) }
            val seen = HashSet<String>()
            val unique = found.filter { seen.add(it.key) }
            // Cut to limit, then yearless items go after dated ones. The versionRank sort below is
            // stable, so this order survives within each rank.
            val picked = unique.take(limit).sortedBy { itemYear(it) == null }
            // Rows with no matched titles are left out.
            val shelf = if (picked.isEmpty()) null else row.title to picked.sortedBy { versionRank(it.title) }
            if (shelf != null) shelves.add(shelf)
        }
        return shelves
    }

    /**
     * The 40 most recently added series; items without an added time sort last.
     */
    fun updatedSeries(items: List<CatalogItem>): List<CatalogItem> =
        items.asSequence()
            .filter { it.kind == ContentKind.SERIES }
            .sortedByDescending { it.addedSeconds ?: 0L }
            .take(40)
            .toList()

    /** Pone el último canal visto al frente, o segundo si la primera tarjeta es más reciente. */
    fun withLastChannel(
        cards: List<CatalogItem>,
        item: CatalogItem?,
        lastWatchedMs: Long,
        watchedAt: (CatalogItem) -> Long,
    ): List<CatalogItem> {
        // item is not removed if already present in cards.
        if (item == null) return cards
        val first = cards.firstOrNull() ?: return listOf(item)
        // If the channel was watched at or after the first card's time, it goes in front.
        // Otherwise it goes second.
        return if (lastWatchedMs >= watchedAt(first)) {
            listOf(item) + cards
        } else {
            listOf(first, item) + cards.drop(1)
        }
    }

    fun withoutExpiredEvents(
        items: List<CatalogItem>,
        categories: List<Category>,
        keep: Set<String>,
        nowMs: Long = System.currentTimeMillis(),
        zone: TimeZone = EVENT_ZONE,
    ): List<CatalogItem> {
        // Only live category names are indexed, so items in other categories never expire here.
        val liveNames = HashMap<String, String>()
        for (c in categories) {
            if (c.kind == ContentKind.LIVE) liveNames[c.id] = c.name
        }
        // Expired means not in keep, in an event category, and at least 5 h (18_000_000 ms) past
        // its start.
        val expired = { item: CatalogItem ->
            val name = liveNames[item.categoryId]
            item.key !in keep && name != null && isEventCategory(name) &&
                eventStartMs(item.title, name, item.addedSeconds, zone, nowMs)
                    ?.let { nowMs >= it + 18_000_000L } == true
        }
        // Returns the original list when nothing has expired.
        if (items.isEmpty() || items.none(expired)) return items
        return items.filterNot(expired)
    }

    /** Índice (clave de obra, tipo) → versiones del catálogo; devuelve la mejor versión para un título. */
    fun workFinder(items: List<CatalogItem>, kinds: Set<ContentKind>): (TrendTitle, ContentKind) -> CatalogItem? {
        val byWork = HashMap<Pair<String, ContentKind>, MutableList<CatalogItem>>()
        for (item in items) {
            // Skips items with a CAM-style tag and kinds no row asked for.
            if (item.kind in kinds && !CAM.containsMatchIn(item.title)) {
                val work = workKey(item.title)
                if (work.isEmpty()) continue
                byWork.getOrPut(work to item.kind) { ArrayList() }.add(item)
            }
        }
        // minWithOrNull with this descending comparator gives the highest rating, ties broken by
        // the most recent addition.
        val best = compareByDescending<CatalogItem> { it.rating ?: 0.0 }.thenByDescending { it.addedSeconds ?: 0L }

        fun pick(title: String?, kind: ContentKind, year: Int?): CatalogItem? {
            if (title == null) return null
            val group = byWork[workKey(title) to kind] ?: return null
            if (year == null) return group.minWithOrNull(best)
            // Con año: primero las de ±1 año; si no hay, las que no tienen año.
            val near = group.filter { candidate -> itemYear(candidate)?.let { abs(it - year) <= 1 } == true }
            if (near.isNotEmpty()) return near.minWithOrNull(best)
            // When no version is near, only yearless versions are considered; a version with a
            // distant year is never returned.
            return group.filter { itemYear(it) == null }.minWithOrNull(best)
        }

        // The index is built once, and the returned function only reads it.
        return { trend, kind -> pick(trend.title, kind, trend.year) }
    }

    /**
     * Clave de obra: palabras alfanuméricas en minúscula y sin acentos, sin paréntesis de año o calidad
     * y sin etiquetas de idioma al final.
     */
    fun workKey(title: String): String {
        val sb = StringBuilder(title.length)
        val words = ArrayList<String>(8)
        var i = 0
        while (i < title.length) {
            var ch = title[i]
            // A parenthesised year or quality tag is skipped whole. Other parentheses are ordinary
            // separators, and their contents stay as words.
            if (ch == '(') {
                val close = title.indexOf(')', i + 1)
                // indexOf returns -1 when there is no closing parenthesis, which fails this test.
                if (close > i) {
                    val inner = title.substring(i + 1, close).trim().lowercase()
                    val isYear = inner.length == 4 && inner.all { it.isDigit() } &&
                        (inner.startsWith("19") || inner.startsWith("20"))
                    if (isYear || inner in QUALITY_WORDS) {
                        i = close + 1
                        flush(sb, words)
                        continue
                    }
                }
            }
            // Non-ASCII characters are reduced to the first character of their NFD form, so "á"
            // becomes "a" and "ñ" becomes "n". Anything without a Latin base letter acts as a
            // separator.
            if (ch >= '\u0080') ch = Normalizer.normalize(ch.toString(), Normalizer.Form.NFD)[0]
            val lower = ch.lowercaseChar()
            if (lower in 'a'..'z' || lower in '0'..'9') {
                sb.append(lower)
            } else {
                flush(sb, words)
            }
            i++
        }
        flush(sb, words)
        // Trailing language words are removed, but one word is always kept: "Coco (2017) LAT"
        // gives "coco", while "Sub" alone stays "sub".
        while (words.size > 1 && words.last() in LANG_WORDS) words.removeAt(words.size - 1)
        return words.joinToString(" ")
    }
}

public fun Long.hhmm(zone: TimeZone = TimeZone.getDefault()): String {
    // getOffset takes epoch millis and returns millis, so both sides are scaled by 1000. floorMod
    // keeps the result in 0..86399 even for times before the epoch. With 3600 s at a +2 h zone it
    // gives 10800 s, which formats as "03:00".
    val seconds = Math.floorMod(this + zone.getOffset(this * 1000) / 1000, 86400L)
    val minutes = seconds / 60
    val hours = minutes / 60
    val displayMinutes = minutes % 60
    return StringBuilder(5).apply {
        if (hours < 10) append('0')
        append(hours).append(':')
        if (displayMinutes < 10) append('0')
        append(displayMinutes)
    }.toString()
}
