package com.mivizo.core;

public final class ProviderFailure$InvalidServer extends ProviderFailure {
    /**
     * The caller's message is passed through unchanged.
     */
    public ProviderFailure$InvalidServer(String message) {
        super(message);
    }
}
