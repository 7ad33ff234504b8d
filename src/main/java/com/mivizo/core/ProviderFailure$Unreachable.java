package com.mivizo.core;

public final class ProviderFailure$Unreachable extends ProviderFailure {
    /**
     * Carries no cause and no detail beyond its fixed message.
     */
    public ProviderFailure$Unreachable() {
        super("unreachable");
    }
}
