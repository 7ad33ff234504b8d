/*
 * A provider whose get builds a new RetainedLifecycleImpl on every call, so any caching must come
 * from the wrapper around it.
 */
package com.mivizo.app;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.Provider;

public final class DaggerSunsetApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider implements Provider {
    @Override
    public final Object get() {
        return new RetainedLifecycleImpl();
    }
}
