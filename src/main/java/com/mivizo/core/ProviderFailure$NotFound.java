package com.mivizo.core;

public final class ProviderFailure$NotFound extends ProviderFailure {
    /**
     * No-argument failure whose message is fixed as not_found.
     */
    public ProviderFailure$NotFound() {
        super("not_found");
    }
}
