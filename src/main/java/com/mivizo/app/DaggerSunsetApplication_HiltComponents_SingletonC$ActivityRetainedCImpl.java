/*
 * Activity-retained component that keeps a link to the singleton component and one provider for
 * the retained lifecycle. The constructor wraps a switching provider in a DoubleCheck, so the
 * lifecycle object is made on the first get and the same object is returned after that.
 */
package com.mivizo.app;

import dagger.hilt.android.internal.managers.ActivityComponentManager$ActivityComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager$ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DaggerSunsetApplication_HiltComponents_SingletonC$ActivityRetainedCImpl implements ActivityComponentManager$ActivityComponentBuilderEntryPoint, ActivityRetainedComponentManager$ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    /**
     * A self-reference that is always the same object as this.
     */
    public final DaggerSunsetApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl = this;
    public final DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
    public final Provider provideActivityRetainedLifecycleProvider;

    public DaggerSunsetApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
        DaggerSunsetApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider provider = new DaggerSunsetApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider();
        // Lazily created, cached lifecycle
        DoubleCheck check = new DoubleCheck();
        // DoubleCheck compares the stored instance against this sentinel to decide whether it must
        // still call the wrapped provider.
        check.instance = DoubleCheck.UNINITIALIZED;
        // Without a provider set, the first get would have nothing to build the lifecycle from.
        check.provider = provider;
        this.provideActivityRetainedLifecycleProvider = check;
    }
}
