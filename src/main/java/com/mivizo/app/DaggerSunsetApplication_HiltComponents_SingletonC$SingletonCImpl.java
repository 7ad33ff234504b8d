/*
 * Root component that holds the application context module and the one cached repository provider.
 * Its constructor wires a switching provider with classId 0 inside a DoubleCheck. Other providers
 * read the module's context and this repository provider through this object.
 */
package com.mivizo.app;

import androidx.compose.ui.text.font.AndroidFontLoader;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager$ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl implements SunsetApplication_GeneratedInjector, ActivityRetainedComponentManager$ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * The typed-as-AndroidFontLoader module whose context field both switching-provider branches
     * read.
     */
    public final AndroidFontLoader applicationContextModule;
    /**
     * A self-reference that is always the same object as this.
     */
    public final DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = this;
    public final Provider repositoryProvider;

    public DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl(AndroidFontLoader androidFontLoader) {
        this.applicationContextModule = androidFontLoader;
        // classId 0 selects the repository branch of the switching provider.
        DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider provider = new DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 0);
        // Repository is created once and cached
        DoubleCheck check = new DoubleCheck();
        // The sentinel marks the cache as empty, so the first get calls the switching provider and
        // the later calls reuse its result.
        check.instance = DoubleCheck.UNINITIALIZED;
        check.provider = provider;
        this.repositoryProvider = check;
    }
}
