package com.mivizo.feature.catalog

/** The name of a title's language tag ("LAT" → "Latino"); a quality or unknown tag stays as it is. */
fun label(tag: String): String = when (tag.uppercase()) {
    "LAT" -> "Latino"
    "SUB" -> "Subtitulada"
    "ESP", "CAST" -> "Castellano"
    "DUAL" -> "Dual"
    "ENG" -> "Inglés"
    else -> tag
}
