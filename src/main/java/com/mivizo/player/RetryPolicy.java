/*
 * Holds two fixed sets of integer codes, built once at class load, for callers to test codes
 * against.
 */
package com.mivizo.player;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class RetryPolicy {

    public static final Set RETRYABLE;

    public static final Set DECODER_TRANSIENT;

    static {
        // The sets are raw-typed and hold boxed Integer values, so contains() matches Integer
        // arguments only, not Long.
        RETRYABLE = SetsKt.setOf(new Integer[]{
                1002,
                2000,
                2001,
                2002,
                2004,
                2005
        });

        // Built but never stored.
        SetsKt.setOf(new Integer[]{4001, 4006});

        DECODER_TRANSIENT = SetsKt.setOf(new Integer[]{
                4001,
                4003,
                4006
        });
    }
}
