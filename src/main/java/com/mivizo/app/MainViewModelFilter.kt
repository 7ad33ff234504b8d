package com.mivizo.app

import com.mivizo.core.AdultContent
import com.mivizo.core.ContentKind
import com.mivizo.core.MovieCategoryOrder
import com.mivizo.core.Progress
import com.mivizo.core.SportsContent
import com.mivizo.feature.catalog.RequestCatalog
import com.mivizo.feature.catalog.SunsetSection
import com.mivizo.feature.catalog.SunsetUiState

import com.mivizo.core.CatalogItem

import java.util.Calendar
import java.util.HashSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * The catalog prepared for filtering, kept while the catalog list and the adult keys are the same
 * instances: the items without adult ones, grouped by kind, and every item by key.
 */
internal class FilterCache(
    val items: List<CatalogItem>,
    val adultKeys: Set<String>,
    val visible: List<CatalogItem>,
    val byKind: Map<ContentKind, List<CatalogItem>>,
    val byKey: Map<String, CatalogItem>,
)

/**
 * Re-derives the visible row set off the main thread and swaps it into
 * [MainViewModel.mutableState].
 */
internal class MainViewModelFilter(
    private val snapshot: SunsetUiState,
    private val model: MainViewModel,
) {
    suspend fun run() {
        // Let the typed text land before the worker refilters the whole catalog.
        if (snapshot.query.isNotBlank()) delay(100L)
        val keys = model.adultKeys
        val progressItems = model.episodeProgressItems
        val keyMap = model.episodeSeries
        // The derivation touches every catalog item, so it runs off Main.
        val uis = withContext(Dispatchers.Default) {
            // Memoized on the model while the catalog list and the adult keys
            // are the same instances.
            val prepared = model.filterCache?.takeIf {
                // Identity, not equality: an equal list in a new instance still misses and
                // rebuilds the cache.
                it.items === snapshot.items && it.adultKeys === keys
            } ?: run {
                // Adult items are dropped before grouping by kind, so every
                // kind pool already excludes them.
                val visible = if (keys.isEmpty()) {
                    snapshot.items
                } else {
                    snapshot.items.filter { !AdultContent.isAdult(it, keys) }
                }
                // Cancellation is checked before the cache is stored, so a cancelled pass never
                // leaves a half-built entry.
                coroutineContext.ensureActive()
                val grouped = visible.groupBy { it.kind }
                coroutineContext.ensureActive()
                // The index covers every item, adult ones included, so progress can still resolve
                // them; the adult check further down hides them. A duplicate key keeps its last
                // item.
                val index = snapshot.items.associateBy { it.key }
                FilterCache(
                    items = snapshot.items,
                    adultKeys = keys,
                    visible = visible,
                    byKind = grouped,
                    byKey = index,
                ).also { model.filterCache = it }
            }
            coroutineContext.ensureActive()
            val catalog = prepared.visible
            // Built on every pass, since the episode items are not part of the cache key. A
            // duplicate key keeps its last item.
            val byKey = progressItems.associateBy { it.key }
            // A partial catalog shows nothing yet in the VOD, favourite and
            // adult sections unless a search is running.
            val visible =
                if (
                    snapshot.partialCatalog &&
                    snapshot.query.isBlank() &&
                    snapshot.section in
                    setOf(
                        SunsetSection.MOVIES,
                        SunsetSection.SERIES,
                        SunsetSection.FAVORITES,
                        SunsetSection.ADULT
                    )
                ) {
                    emptyList()
                } else {
                    when (snapshot.section) {
                        SunsetSection.MOVIES ->
                            model.rankedOr(
                                ContentKind.MOVIE,
                                snapshot.vodStamp,
                                keys
                            ) ?: prepared.byKind[ContentKind.MOVIE].orEmpty()

                        SunsetSection.SERIES ->
                            model.rankedOr(
                                ContentKind.SERIES,
                                snapshot.vodStamp,
                                keys
                            ) ?: prepared.byKind[ContentKind.SERIES].orEmpty()

                        SunsetSection.FAVORITES ->
                            catalog.filter { it.key in snapshot.favorites }

                        // Reads the unfiltered items, because the prepared pools have the adult
                        // items removed.
                        SunsetSection.ADULT ->
                            snapshot.items.filter {
                                AdultContent.isAdult(it, keys)
                            }

                        // SPORTS keeps the LIVE channels in sports categories,
                        // COLLECTIONS keeps the remaining LIVE channels.
                        SunsetSection.SPORTS, SunsetSection.COLLECTIONS -> {
                            val sportFolders =
                                snapshot.categories
                                    .filter { it.kind == ContentKind.LIVE && SportsContent.isSportsCategory(it.name) }.mapTo(HashSet()) { it.id }
                            // Keeps channels whose sports membership matches the section: inside
                            // sports folders for SPORTS, outside them for COLLECTIONS.
                            prepared.byKind[ContentKind.LIVE].orEmpty()
                                .filter { (it.categoryId in sportFolders) == (snapshot.section == SunsetSection.SPORTS) }
                        }

                        else -> catalog
                    }
                }
            // A folder filters by its category id, except the system folders,
            // which apply their own predicate.
            val filtered =
                when (val cat = snapshot.categoryId) {
                    null -> visible

                    "\u0001sunset:alarmas" ->
                        // LIVE items with an event reminder.
                        prepared.byKind[ContentKind.LIVE].orEmpty()
                            .filter { it.key in snapshot.eventReminders }

                    "\u0001sunset:estrenos" -> {
                        // Items from the recent premiere categories.
                        val premiereIds = MovieCategoryOrder.recentPremiereIds(Calendar.getInstance().get(Calendar.MONTH) + 1, snapshot.categories)
                        visible.filter { it.categoryId in premiereIds }
                    }

                    "\u0001sunset:favoritos" ->
                        visible.filter { it.key in snapshot.favorites }

                    else -> visible.filter { it.categoryId == cat }
                }
            coroutineContext.ensureActive()
            // Every query token must appear in the title, aliases or cast.
            // Matches rank: full title, full alias, title starting with the
            // first token, anything else.
            val q = LocalSearch.normalize(snapshot.query)
            // A blank query yields no tokens and leaves the filtered list in its order, with no
            // ranking.
            val tokens = LocalSearch.spaces.split(q).filter { it.isNotBlank() }
            val searched =
                if (tokens.isEmpty()) {
                    filtered
                } else {
                    filtered
                        .mapNotNull { item ->
                            val title = LocalSearch.normalize(item.title)
                            val aliases = item.aliases.map { LocalSearch.normalize(it) }
                            val cast = item.cast.map { LocalSearch.normalize(it) }
                            // Joining with spaces lets a single token match across a title and an
                            // alias, but the match is substring-based, so partial words also hit.
                            val text = (listOf(title) + aliases + cast).joinToString(" ")
                            if (tokens.all { text.contains(it) }) {
                                val phrase = tokens.joinToString(" ")
                                val tier = when {
                                    title == phrase -> 0
                                    phrase in aliases -> 1
                                    // The token list cannot be empty here, so first() does not
                                    // throw.
                                    title.startsWith(tokens.first()) -> 2
                                    else -> 3
                                }
                                item to tier
                            } else {
                                null
                            }
                        }.sortedBy { it.second }
                        .map { it.first }
                }
            // Extra hits fetched for the same query are merged in only while
            // their query still matches the search box.
            val also = snapshot.searchAlso.takeIf {
                it.items.isNotEmpty() &&
                    snapshot.query.isNotBlank() &&
                    it.query == RequestCatalog.norm(snapshot.query)
            }
            val results = if (also != null) {
                // Runs only when the extra hits belong to the current query.
                mergeSearch(searched, also.items, filtered)
            } else {
                searched
            }
            // Drawn from the adult-free catalog, so it takes the first 12 non-LIVE items in
            // catalog order.
            val recent =
                catalog
                    .asSequence()
                    .filter { it.kind != ContentKind.LIVE }
                    .take(12)
                    .toList()
            // Resumable progress resolves through the episode items first,
            // then the full catalog index.
            val progressRows =
                snapshot.progress
                    .asSequence()
                    .filter { Progress.isResumable(it) }
                    .sortedByDescending { it.updatedAtMs }
                    .mapNotNull { progress ->
                        byKey[progress.key] ?: prepared.byKey[progress.key]
                    }.filter { item ->
                        // Hidden when the item or the series it belongs to is adult.
                        keys.isEmpty() || (
                            !AdultContent.isAdult(
                                item,
                                keys
                            ) &&
                                keyMap[item.key]?.let { series ->
                                    (byKey[series] ?: prepared.byKey[series])?.let {
                                        // An item whose series cannot be resolved counts as not
                                        // adult and stays visible.
                                        AdultContent.isAdult(it, keys)
                                    } ?: false
                                } != true
                        )
                    }.take(12)
                    .toList()
            // The position of each list is read by index in the state update below.
            listOf(results, recent, progressRows, prepared.byKind[ContentKind.LIVE].orEmpty())
        }
        // Retries against the latest state, so concurrent changes to other
        // fields are kept.
        model.mutableState.update { current ->
            current.copy(
                visibleItems = uis[0],
                visibleSection = snapshot.section,
                visibleCategoryId = snapshot.categoryId,
                featuredItems = uis[1],
                continueItems = uis[2],
                liveItems = uis[3],
            )
        }
    }
}

/**
 * The extra hits of a name search join the local results when they belong to the pool being
 * shown (section and folder) and are not already listed.
 */
private fun mergeSearch(searched: List<CatalogItem>, also: List<CatalogItem>, pool: List<CatalogItem>): List<CatalogItem> {
    val inPool = pool.mapTo(HashSet()) { it.key }
    val listed = searched.mapTo(HashSet()) { it.key }
    return searched + also.filter { it.key in inPool && it.key !in listed }
}
