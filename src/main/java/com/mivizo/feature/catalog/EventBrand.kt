package com.mivizo.feature.catalog

data class EventBrand(val id: String, val label: String, val sport: EventSport, val color: Long, val color2: Long, val logo: String? = null, val logoWhite: Boolean = false) {
    // Full URLs get the medium variant; bare paths are resolved against the TMDB image base.
    val logoUrl: String?
        get() = if (this.logo == null) null else if (logo.startsWith("https://")) "$logo/medium" else "https://image.tmdb.org/t/p/w300$logo"
}
