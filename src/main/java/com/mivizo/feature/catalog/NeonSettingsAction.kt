package com.mivizo.feature.catalog

// Обёртка над действием кнопки настроек.
private class NeonSettingsAction(private val action: () -> Unit) : () -> Unit {
    /**
     * Delegates straight to the wrapped lambda, so this can go anywhere a () -> Unit is expected.
     */
    override fun invoke() {
        action()
    }
}
