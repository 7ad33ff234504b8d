package com.mivizo.core;

public final class ProviderFailure$LimitReached extends ProviderFailure {
    /**
     * The caller supplies the message; this case has no default text.
     */
    public ProviderFailure$LimitReached(String message) {
        super(message);
    }
}
