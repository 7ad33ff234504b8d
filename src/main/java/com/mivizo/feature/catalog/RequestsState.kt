package com.mivizo.feature.catalog

/** Everything the Requests screen renders. */
data class RequestsState(
    val query: String,
    val searching: Boolean,
    val results: List<RequestTitle>,
    val top: List<RequestTitle>,
    val mine: List<RequestTitle>,
    val loaded: Boolean,
    val failed: Boolean,
    /** Keys being sent now. */
    val sending: Set<String>,
    /** Keys already asked. */
    val asked: Set<String>,
)
