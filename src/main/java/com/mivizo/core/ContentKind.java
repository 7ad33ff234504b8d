package com.mivizo.core;

import kotlin.ExceptionsKt;
import kotlin.enums.EnumEntries;

public enum ContentKind {
    LIVE,
    MOVIE,
    SERIES,
    EPISODE;

    /**
     * Built once from values(), so the entries follow declaration order.
     */
    private static final EnumEntries $ENTRIES = ExceptionsKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
