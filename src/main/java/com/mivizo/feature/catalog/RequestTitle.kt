package com.mivizo.feature.catalog

import com.mivizo.feature.catalog.RequestCatalog.norm

/** A title that can be requested, or one specific ask about it. */
data class RequestTitle(
    val id: Int,
    val kind: String,
    val title: String,
    val year: Int?,
    val poster: String?,
    val votes: Int,
    val requested: Boolean,
    /** Key of the catalog entry for this title, when it is already there. */
    val inCatalogKey: String?,
    /** The original title, a further name the title may be known by. */
    val original: String?,
    // e.g. "done" or "rejected"
    val status: String?,
    // Why it was rejected
    val reason: String?,
    // When the status was set
    val statusAt: Long?,
    /** English name of the title. */
    val english: String?,
    /**
     * What this row asks for. TITLE is the title itself; any other ask is carried in the wire kind and the key,
     * since the id names only the title.
     */
    val ask: RequestAsk,
) {
    /** Done, or the title itself is already in the catalog. */
    val arrived: Boolean get() = status == "done" || (ask == RequestAsk.TITLE && inCatalogKey != null)
    /** Rejected, unless the title itself turned up in the catalog anyway. */
    val rejected: Boolean get() = status == "rejected" && !(ask == RequestAsk.TITLE && inCatalogKey != null)
    /**
     * TV titles can also be asked for episodes; every kind can be asked for Spanish and English.
     * The list order is fixed, with episodes first when present.
     */
    val extraAsks: List<RequestAsk> get() = if (kind == "tv") listOf(RequestAsk.EPISODES, RequestAsk.SPANISH, RequestAsk.ENGLISH) else listOf(RequestAsk.SPANISH, RequestAsk.ENGLISH)

    /** A fresh ask of the given kind about this title: no votes, not requested, no status yet. */
    fun asking(ask: RequestAsk): RequestTitle = copy(votes = 0, requested = false, status = null, reason = null, statusAt = null, ask = ask)

    /** The kind, with the ask's code appended for asks other than the title itself. */
    val wireKind: String get() = if (ask == RequestAsk.TITLE) kind else "$kind-${ask.code}"
    /**
     * The key includes the ask, so each ask about one title gets its own key even though they
     * share the id. For example, the title ask on a "movie" with id 42 is "movie:42".
     */
    val key: String get() = "$wireKind:$id"

    /** A differing English or original name written in Latin script (or whitespace and general punctuation). */
    val otherName: String? get() {
        val me = norm(title)
        // The English name is tried before the original. With neither set, the result is null.
        return listOfNotNull(english, original).firstOrNull { name ->
            val normed = norm(name)
            // A name that normalizes to nothing, or to the same form as the title, is skipped.
            normed.isNotEmpty() && normed != me &&
                name.all { c -> c <= '\u024f' || c.isWhitespace() || (c >= '\u2000' && c < '\u2070') }
        }
    }
}
