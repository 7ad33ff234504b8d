/*
 * Two read-only sets of integer codes, one of HTTP statuses and one of device codes, kept for
 * membership checks.
 */
package com.mivizo.app;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class FailureRules {
    public static final Set<Integer> ACCOUNT_HTTP = SetsKt.setOf(401, 402, 403, 405, 407, 429, 456, 458, 509);
    public static final Set<Integer> DEVICE_CODES = SetsKt.setOf(4001, 4006);
}
