package com.mivizo.app

import com.mivizo.feature.catalog.TmdbFicha

import java.util.LinkedHashMap

/** LRU en memoria; nada va a disco. */
internal class TmdbFichaMemory : LinkedHashMap<String, TmdbFicha?>(64, 0.75f, true) {
    /**
     * Access order makes this an LRU. Adding a 61st entry evicts the least recently used one. A
     * null value records a confirmed miss.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, TmdbFicha?>): Boolean =
        size > 60
}
