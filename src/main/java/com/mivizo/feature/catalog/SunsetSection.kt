package com.mivizo.feature.catalog

/**
 * The app's sections. Screens branch on the ordinal (NeonShellContent, SectionIconDrawer, the
 * category chips), so the order is part of the contract: HOME 0, LIVE 1, SPORTS 2, FAVORITES 5,
 * SETTINGS 6, ADULT 7, REQUESTS 8.
 */
enum class SunsetSection {
    HOME,
    LIVE,
    SPORTS,
    MOVIES,
    SERIES,
    FAVORITES,
    SETTINGS,
    ADULT,
    REQUESTS,
    COLLECTIONS;

    /** The live sections: channels, with the sports ones apart. */
    val isLive: Boolean get() = this == LIVE || this == SPORTS
}
