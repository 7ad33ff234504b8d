package com.mivizo.core;

public final class ProviderFailure$Expired extends ProviderFailure {
    public ProviderFailure$Expired() {
        // The message is fixed, so every instance reports the same text.
        super("expired");
    }
}
