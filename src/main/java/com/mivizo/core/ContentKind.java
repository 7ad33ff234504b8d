/*
 * Four content kinds, with a read-only entries list built once from values() and returned on each
 * getEntries call.
 */
package com.mivizo.core;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ContentKind {
    LIVE,
    MOVIE,
    SERIES,
    EPISODE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
