package com.mivizo.feature.catalog

/** Everything the Requests screen renders. */
data class RequestsState(
    val query: String = "",
    val searching: Boolean = false,
    val results: List<RequestTitle> = emptyList(),
    val top: List<RequestTitle> = emptyList(),
    val mine: List<RequestTitle> = emptyList(),
    val loaded: Boolean = false,
    val failed: Boolean = false,
    /** Keys being sent now. */
    val sending: Set<String> = emptySet(),
    /** Keys already asked. */
    val asked: Set<String> = emptySet(),
)
