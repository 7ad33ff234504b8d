package com.mivizo.feature.catalog

/**
 * What a request asks for. [code] goes on the wire after the kind ("tv-eps"); the title itself has
 * no code, so its wire kind is the plain kind.
 */
enum class RequestAsk(val code: String) {
    TITLE(""),
    EPISODES("eps"),
    SPANISH("es"),
    ENGLISH("en"),
}
