/*
 * Holds one untyped HashSet, down, which starts empty and can take any objects.
 */
package com.mivizo.app;

import java.util.HashSet;

public final class IntroSkip {
    public final HashSet down = new HashSet();
}
