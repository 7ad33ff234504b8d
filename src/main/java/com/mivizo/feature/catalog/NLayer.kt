package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusRequester

class NLayer(val trackLast: Boolean) {
    var firstCandidate: FocusRequester? = null
    var focused: FocusRequester? = null
    var last: FocusRequester? = null

    /** How many times each requester is currently attached. */
    val attachedCount = LinkedHashMap<FocusRequester, Int>()

    /**
     * The same requester can attach more than once. It stays a target until every attach has been
     * detached.
     */
    fun attach(fr: FocusRequester) {
        attachedCount[fr] = (attachedCount[fr] ?: 0) + 1
    }

    fun detach(fr: FocusRequester) {
        val count = (attachedCount[fr] ?: 0) - 1
        // Detaching an unknown requester removes nothing and never stores a negative count.
        if (count <= 0) attachedCount.remove(fr) else attachedCount[fr] = count
    }

    /** The last focused requester, else the first candidate, else any attached one,
     * as long as it is still attached. */
    fun target(): FocusRequester =
        listOfNotNull(last, firstCandidate, attachedCount.keys.firstOrNull())
            .firstOrNull { it in attachedCount.keys } ?: FocusRequester.Default
}
