package com.mivizo.core;

public final class ProviderFailure$InvalidResponse extends ProviderFailure {
    /**
     * Takes no arguments, so the message is always invalid_response.
     */
    public ProviderFailure$InvalidResponse() {
        super("invalid_response");
    }
}
