package com.mivizo.feature.catalog

data class EventBrand(val key: String, val label: String, val sport: EventSport, val gradientTop: Long, val gradientBottom: Long, val icon: String? = null, val darkOnGradient: Boolean = false) {
    val id: String get() = key
    val color: Long get() = gradientTop
    val color2: Long get() = gradientBottom
    val logo: String? get() = icon
    val logoWhite: Boolean get() = darkOnGradient
    // Full URLs get the medium variant; bare paths are resolved against the TMDB image base.
    val logoUrl: String?
        get() = if (this.icon == null) null else if (icon.startsWith("https://")) "$icon/medium" else "https://image.tmdb.org/t/p/w300$icon"
}
