/*
 * Builds the home screen's lazy list from values captured when the object is made, adding rows in
 * the order they appear on screen. A header row always comes first, then an optional renewal
 * banner. After that, a blank or non-blank search query picks one of two layouts. A non-blank
 * query shows search results from state.visibleItems. A blank query shows the home layout of hero,
 * sync, continue, my list, events, premieres, shelves and fallback rows. homeRows is read again at
 * each check, so every read sees its current value.
 */
package com.mivizo.feature.catalog

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import com.mivizo.core.CatalogItem
import kotlin.jvm.functions.Function1
import okhttp3.internal.cache.`DiskLruCache$Editor$newSink$1$1`

class SunsetAppUiKtExternalSyntheticLambda34(
    @JvmField val renewalText: String?,
    @JvmField val state: SunsetUiState,
    @JvmField val heroItem: CatalogItem?,
    @JvmField val syncDisabled: Boolean,
    @JvmField val continueItems: List<*>,
    @JvmField val eventItems: List<*>,
    @JvmField val premiereItems: List<*>,
    @JvmField val actions: SunsetActions,
    @JvmField val compactLayout: Boolean,
    @JvmField val heroShelf: List<*>,
    @JvmField val homeRows: MutableState<*>,
    @JvmField val eventMap: Map<*, *>,
    @JvmField val eventsState: MutableState<*>,
    @JvmField val context: Context,
    @JvmField val eventSection: String,
    @JvmField val eventSubtitle: String
) : Function1<Any?, Any?> {

    /**
     * Each call appends to the given content, which must be a LazyListIntervalContent or the cast
     * throws, and returns Unit. Calling it twice on the same content appends every row again.
     */
    override fun invoke(p1: Any?): Any? {
        val content = p1 as LazyListIntervalContent
        val header = `SunsetAppUiKt$HomeScreen$7$1$1`(0, actions, state)
        LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(412047438, header, true), 3)
        val renewal = renewalText
        // A null renewalText adds no banner; any non-null text, checked no further, gets the
        // "renewal" keyed row.
        if (renewal != null) {
            val renewalBanner = `SunsetAppUiKt$BrandButton$2`(renewal, 9)
            LazyListIntervalContent.`item$default`(content, "renewal", ComposableLambdaImpl(-1510141997, renewalBanner, true), 2)
        }
        // Both values are read once here, so the search and home branches below judge loading from
        // the same reading.
        val blank = state.query.isBlank()
        val loading = state.loading
        // A query with any non-whitespace character switches to search mode, so no hero or home
        // rows are added at all.
        if (!blank) {
            val searchHeader = `SunsetAppUiKt$HomeScreen$7$1$3`(0, compactLayout)
            LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(-1505387076, searchHeader, true), 3)
            val itemKey = `PhoneEventsKt$$ExternalSyntheticLambda4`(12)
            val visibleItems = state.visibleItems
            val size = visibleItems.size
            // The key builder, content-type builder and row body all take the same visibleItems
            // list whose size goes to items, so each index maps to one entry.
            val keys = `DiskLruCache$Editor$newSink$1$1`(itemKey, 9, visibleItems)
            val contentTypes = `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$3`(0, visibleItems)
            val itemContent = `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$4`(
                visibleItems, state, actions, compactLayout, 0
            )
            content.items(size, keys, contentTypes, ComposableLambdaImpl(-632812321, itemContent, true))
            if (visibleItems.isEmpty()) {
                val query = state.query
                val searchAlso: SearchAlso = state.searchAlso
                // norm is applied before both the length test and the comparison, so
                // searchAlso.query is matched against the normalized form, not the raw query text.
                val normalized = RequestCatalog.norm(query)
                // Long enough query whose extra search answer is for a different query
                if (normalized.length >= 3 && searchAlso.query != normalized) {
                    LazyListIntervalContent.`item$default`(content, null, `ComposableSingletons$SunsetAppUiKt`.lambda_5, 3)
                    // Returning here ends invoke early; since nothing follows the search branch,
                    // only the lambda_6 notice is skipped. For example, a 4-character normalized
                    // query with a different searchAlso.query adds lambda_5 even when loading is
                    // false.
                    return Unit
                }
            }
            // With a 2-character normalized query, or a matching searchAlso.query, an empty result
            // shows lambda_6 only once loading is false; while loading, nothing follows the header
            // rows.
            if (visibleItems.isEmpty() && !loading) {
                LazyListIntervalContent.`item$default`(content, null, `ComposableSingletons$SunsetAppUiKt`.lambda_6, 3)
            }
        } else {
            val item = heroItem
            if (item != null) {
                val hero = `SunsetAppUiKt$HomeScreen$7$1$6`(item, actions, state, compactLayout, heroShelf)
                LazyListIntervalContent.`item$default`(content, "hero", ComposableLambdaImpl(-223882856, hero, true), 2)
            }
            val items = state.items
            // Loading cards need loading true and the empty-catalog row at the end needs it false,
            // so at most one of the two appears.
            if (loading && items.isEmpty()) {
                val loadingCards = `SunsetAppUiKt$HomeScreen$7$1$3`(1, compactLayout)
                LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(-1282748351, loadingCards, true), 3)
            }
            // The sync row needs all three: syncing not disabled, at least one item, and a
            // non-demo state.
            if (!syncDisabled && !items.isEmpty() && !state.isDemo) {
                val catalogSync = `SunsetAppUiKt$HomeScreen$7$1$1`(11, actions, state)
                LazyListIntervalContent.`item$default`(content, "catalog-sync", ComposableLambdaImpl(-979860960, catalogSync, true), 2)
            }
            if (!continueItems.isEmpty()) {
                val continueRow = `SunsetAppUiKt$HomeScreen$7$1$9`(continueItems, state, actions, compactLayout, 0)
                LazyListIntervalContent.`item$default`(content, "continue", ComposableLambdaImpl(-676973569, continueRow, true), 2)
            }
            // homeRows must hold a PhoneHomeRows value, otherwise this cast throws; the same holds
            // for the two reads further down.
            if (!(homeRows.value as PhoneHomeRows).myList.isEmpty()) {
                val myListRow = `SunsetAppUiKt$HomeScreen$7$1$10`(state, actions, compactLayout, homeRows, 0)
                LazyListIntervalContent.`item$default`(content, "mylist", ComposableLambdaImpl(-374086178, myListRow, true), 2)
            }
            // Only the events row receives context, eventsState, eventMap and the section texts.
            if (!eventItems.isEmpty()) {
                val eventsRow = `SunsetAppUiKt$HomeScreen$7$1$11`(
                    context, eventsState, actions, state, eventSection, eventSubtitle, eventItems, eventMap
                )
                LazyListIntervalContent.`item$default`(content, "events", ComposableLambdaImpl(-71198787, eventsRow, true), 2)
            }
            if (!premiereItems.isEmpty()) {
                val premieresRow = `SunsetAppUiKt$HomeScreen$7$1$9`(premiereItems, state, actions, compactLayout, 1)
                LazyListIntervalContent.`item$default`(content, "premieres", ComposableLambdaImpl(231688604, premieresRow, true), 2)
            }
            // Each shelf pair must hold a String title and a List, or the casts throw
            // ClassCastException; shelves follow premieres in list order.
            for (pair in (homeRows.value as PhoneHomeRows).shelves as List<Pair<*, *>>) {
                val title = pair.first as String
                val shelfItems = pair.second as List<*>
                // The key passed for each shelf is what m returns for the "shelf:" prefix and that
                // shelf's title, not its index.
                val shelfKey = `NetworkType$EnumUnboxingLocalUtility`.m("shelf:", title)
                val shelfRow = `SunsetAppUiKt$HomeScreen$7$1$6`(title, shelfItems, state, actions, compactLayout, 2)
                LazyListIntervalContent.`item$default`(content, shelfKey, ComposableLambdaImpl(682176572, shelfRow, true), 2)
            }
            // The featured row is a fallback: it needs no shelves, no premieres and a non-empty
            // featuredItems, so a single shelf hides it.
            if ((homeRows.value as PhoneHomeRows).shelves.isEmpty() && premiereItems.isEmpty()
                && !state.featuredItems.isEmpty()
            ) {
                val featuredRow = `NeonTvUiKt$NeonLive$10$1$1$1$3`(state, actions, compactLayout, 1)
                LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(534575995, featuredRow, true), 3)
            }
            // With no items and loading false, this notice lands below the header and any hero, my
            // list, event or shelf rows that still have content.
            if (items.isEmpty() && !loading) {
                val emptyCatalog = `SunsetAppUiKt$HomeScreen$7$1$15`(actions, compactLayout, 0)
                LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(837463386, emptyCatalog, true), 3)
            }
        }
        return Unit
    }
}
