package com.mivizo.core;

/**
 * Checked base type; each subclass either fixes its message or passes the caller's message
 * through.
 */
public abstract class ProviderFailure extends Exception {
    public ProviderFailure(String message) {
        super(message);
    }
}
