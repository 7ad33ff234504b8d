/*
 * View-model component with one mutable switching-provider field. Nothing here wraps that field in
 * a DoubleCheck, so each get on it builds a new object.
 */
package com.mivizo.app;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory$ViewModelFactoriesEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public final class DaggerSunsetApplication_HiltComponents_SingletonC$ViewModelCImpl implements HiltViewModelFactory$ViewModelFactoriesEntryPoint, GeneratedComponent {
    public DaggerSunsetApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider mainViewModelProvider;
}
