/*
 * One provider class serves two bindings of the singleton component, chosen by classId. The
 * singleton component wraps classId 0 in a DoubleCheck to cache the repository. The other branch
 * builds a view model from the application, that cached repository and a new playback coordinator.
 * Both branches read the context held by the singleton component's module.
 */
package com.mivizo.app;

import android.app.Application;
import android.content.Context;

import coil.util._Collections;

import com.mivizo.data.provider.SunsetRepository;
import com.mivizo.player.PlaybackCoordinator;

import dagger.internal.Provider;

public final class DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider implements Provider {
    /**
     * Fixed at construction; it picks the switch branch that get takes.
     */
    public final int classId;
    public final DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl daggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl, int i) {
        this.classId = i;
        this.singletonCImpl = daggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl;
    }

    @Override
    public final Object get() {
        MainViewModel newInstance;
        // 0 provides the repository, anything else the main view model
        switch (this.classId) {
            case 0: {
                // The repository needs a non-null context, so a missing one fails here with
                // NullPointerException.
                Context context = this.singletonCImpl.applicationContextModule.context;
                if (context == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return new SunsetRepository(context);
            }
            default: {
                // Any classId other than 0 lands here, and a context that yields no Application
                // throws at the outer NullPointerException.
                Application provideApplication = _Collections.getApplication(this.singletonCImpl.applicationContextModule.context);
                if (provideApplication != null) {
                    // Reading through the component's cached provider makes every view model share
                    // the one repository instead of getting a new one.
                    SunsetRepository sunsetRepository = (SunsetRepository) this.singletonCImpl.repositoryProvider.get();
                    Context provideContext = this.singletonCImpl.applicationContextModule.context;
                    if (provideContext != null) {
                        // A new PlaybackCoordinator is created for each view model built, unlike
                        // the repository.
                        newInstance = new MainViewModel(provideApplication, sunsetRepository, new PlaybackCoordinator(provideContext));
                        return newInstance;
                    }
                    // Reached only when the Application was found but the raw context is null.
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            }
        }
    }
}
