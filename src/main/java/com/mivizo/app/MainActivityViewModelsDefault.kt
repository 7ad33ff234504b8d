package com.mivizo.app

import kotlin.jvm.internal.Lambda

// Supplies the factory, the store or the creation extras for MainActivity's `viewModels()` delegate.
class MainActivityViewModelsDefault(
    @JvmField val activity: MainActivity,
    private val classId: Int,
) : Lambda<Any>(0), Function0<Any> {

    /**
     * 0 yields the factory, 1 the store, anything else the creation extras, read from the activity
     * on every call.
     */
    override fun invoke(): Any =
        when (this.classId) {
            0 -> { this.activity.defaultViewModelProviderFactory }
            1 -> { this.activity.viewModelStore }
            else -> { this.activity.defaultViewModelCreationExtras }
        }
}
