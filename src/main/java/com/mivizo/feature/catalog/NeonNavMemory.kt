package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

/**
 * Navigation state kept across screens: the focus layers, one
 * [androidx.compose.foundation.lazy.LazyListState] per row, and the cached shelves.
 */
internal class NeonNavMemory {
    var categoryBack: CategoryBack? = null
    var frozen = false
    var heroCandidates: List<com.mivizo.core.CatalogItem>? = null
    var heroKey: List<Any?>? = null
    var hoverHoldUntil: Long = 0L
    var searchKey: List<Any?>? = null
    var sectionAtModal: SunsetSection? = null
    var shelvesKey: List<Any?>? = null

    val content = NLayer(true)
    val rail = NLayer(false)
    val overlay = NLayer(true)
    val detail = NLayer(true)
    /**
     * Must stay below the layer declarations: properties initialize in order, so reading content
     * earlier would store null. Starts on content.
     */
    var active: NLayer = content
    var focusContentOnNextScreen = true

    /** The per-row list states, keyed by row ([list]). */
    val lists: HashMap<String, LazyListState> = HashMap()

    /**
     * Both start empty rather than null, so readers can iterate before anything is stored.
     */
    var shelves: List<SunsetSection> = emptyList()
    var searchIndex: List<Any?> = emptyList()

    /** Returns the list state for [key], creating it on first use. */
    fun list(key: String): LazyListState = lists.getOrPut(key) { LazyListState(0, 0) }
}
