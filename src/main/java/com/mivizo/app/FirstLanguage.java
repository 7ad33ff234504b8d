/*
 * A class with no members that exposes one shared INSTANCE.
 */
package com.mivizo.app;

public final class FirstLanguage {
    public static final FirstLanguage INSTANCE = new FirstLanguage();
}
