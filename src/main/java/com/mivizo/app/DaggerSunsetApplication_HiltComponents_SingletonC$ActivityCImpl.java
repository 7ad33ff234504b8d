/*
 * Activity-level component that only keeps the singleton and activity-retained components handed
 * to it. It declares no methods of its own, and MainActivity reaches it through the empty injector
 * interface.
 */
package com.mivizo.app;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories$ActivityEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public final class DaggerSunsetApplication_HiltComponents_SingletonC$ActivityCImpl implements MainActivity_GeneratedInjector, DefaultViewModelFactories$ActivityEntryPoint, GeneratedComponent {
    public final DaggerSunsetApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;
    public final DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    /**
     * Both parents are stored unchanged; this component builds no objects itself.
     */
    public DaggerSunsetApplication_HiltComponents_SingletonC$ActivityCImpl(DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl, DaggerSunsetApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
    }
}
