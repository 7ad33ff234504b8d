/*
 * Checked exceptions for provider failures, one nested final subclass per case. Most subclasses
 * pass a fixed message to Exception, so callers can tell them apart by type or by message.
 * InvalidServer and LimitReached instead carry whatever message the caller passes in.
 */
package com.mivizo.core;

/**
 * The constructor is open only to the nested subclasses, because the class is abstract.
 */
public abstract class ProviderFailure extends Exception {
    public ProviderFailure(String message) {
        super(message);
    }

    public static final class Expired extends ProviderFailure {
        public Expired() {
            super("expired");
        }
    }

    public static final class InvalidResponse extends ProviderFailure {
        public InvalidResponse() {
            super("invalid_response");
        }
    }

    public static final class InvalidServer extends ProviderFailure {
        /**
         * The message comes from the caller, so it can differ from one throw to the next.
         */
        public InvalidServer(String message) {
            super(message);
        }
    }

    public static final class LimitReached extends ProviderFailure {
        /**
         * Like InvalidServer, this keeps the caller's text rather than a fixed code.
         */
        public LimitReached(String message) {
            super(message);
        }
    }

    public static final class NotFound extends ProviderFailure {
        public NotFound() {
            super("not_found");
        }
    }

    public static final class Unauthorized extends ProviderFailure {
        public Unauthorized() {
            super("unauthorized");
        }
    }

    public static final class Unreachable extends ProviderFailure {
        public Unreachable() {
            super("unreachable");
        }
    }
}
