package com.mivizo.core;

public final class ProviderFailure$Unauthorized extends ProviderFailure {
    /**
     * The message is fixed, so callers cannot attach any detail.
     */
    public ProviderFailure$Unauthorized() {
        super("unauthorized");
    }
}
