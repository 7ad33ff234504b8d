/*
 * Adds rows to a lazy list in one of two forms, chosen by which constructor was used. The form
 * taking state first sets classId 0 and builds a section list: a header, optional favorites and
 * alarms rows, then one row per episode item. The form taking episodeItems first sets classId 1
 * and adds only the per-item rows. It uses the home screen's row body, passing shouldWrap where
 * the home list passes compactLayout.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import coil.util._Contexts
import kotlin.jvm.functions.Function1
import okhttp3.internal.cache.`DiskLruCache$Editor$newSink$1$1`

class SunsetAppUiKtExternalSyntheticLambda67 : Function1<Any?, Any?> {
    // Selects which of the merged lambda bodies runs
    @JvmField val classId: Int

    @JvmField val state: SunsetUiState

    /**
     * In the classId 0 form a true value hides the alarms row; in the classId 1 form it goes to
     * each row body.
     */
    @JvmField val shouldWrap: Boolean

    @JvmField val episodeItems: List<*>

    @JvmField val actions: SunsetActions

    constructor(state: SunsetUiState, shouldWrap: Boolean, episodeItems: List<*>, actions: SunsetActions) {
        classId = 0
        this.state = state
        this.shouldWrap = shouldWrap
        this.episodeItems = episodeItems
        this.actions = actions
    }

    override fun invoke(p1: Any?): Any? {
        val content = p1 as LazyListIntervalContent
        when (classId) {
            0 -> {
                val header = `SunsetAppUiKt$HomeScreen$7$1$1`(8, actions, state)
                LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(983367042, header, true), 3)
                // The "favorites" keyed row appears only when _Contexts.isLive returns true for
                // the current section.
                if (_Contexts.isLive(state.section)) {
                    val favorites = `SunsetAppUiKt$HomeScreen$7$1$1`(9, actions, state)
                    LazyListIntervalContent.`item$default`(content, "favorites", ComposableLambdaImpl(-938822393, favorites, true), 2)
                }
                val section = SunsetSection.SPORTS
                // The alarms row needs the SPORTS section and shouldWrap false, plus either at
                // least one event reminder or a categoryId equal to the literal below.
                if (state.section == section && !shouldWrap && (!state.eventReminders.isEmpty()
                            || state.categoryId == "\u0001sunset:alarmas")
                ) {
                    val alarms = `SunsetAppUiKt$HomeScreen$7$1$1`(10, actions, state)
                    LazyListIntervalContent.`item$default`(content, "alarms", ComposableLambdaImpl(-934067472, alarms, true), 2)
                }
                val itemKey = `PhoneEventsKt$$ExternalSyntheticLambda4`(13)
                val list = episodeItems
                val size = list.size
                val keys = `DiskLruCache$Editor$newSink$1$1`(itemKey, 4, list)
                val contentTypes = `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$3`(18, list)
                // The row body gets the episode list in two argument positions, along with state
                // and actions; shouldWrap is not passed to it.
                val itemContent = `SunsetAppUiKt$episodeItems$$inlined$items$default$4`(list, state, list, actions, 2)
                content.items(size, keys, contentTypes, ComposableLambdaImpl(-632812321, itemContent, true))
                return Unit
            }
            else -> {
                // This branch adds no header, favorites or alarms rows, only the item rows.
                val itemKey = `PhoneEventsKt$$ExternalSyntheticLambda4`(18)
                val list = episodeItems
                val size = list.size
                val keys = `DiskLruCache$Editor$newSink$1$1`(itemKey, 5, list)
                val contentTypes = `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$3`(19, list)
                val itemContent = `SunsetAppUiKt$HomeScreen$lambda$106$lambda$105$$inlined$items$default$4`(
                    list, state, actions, shouldWrap, 2
                )
                content.items(size, keys, contentTypes, ComposableLambdaImpl(-632812321, itemContent, true))
                return Unit
            }
        }
    }

    constructor(episodeItems: List<*>, state: SunsetUiState, actions: SunsetActions, shouldWrap: Boolean) {
        classId = 1
        this.episodeItems = episodeItems
        this.state = state
        this.actions = actions
        this.shouldWrap = shouldWrap
    }
}
