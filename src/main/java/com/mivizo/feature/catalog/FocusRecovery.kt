package com.mivizo.feature.catalog

/**
 * The screen on top may register how it gets the D-pad focus back after Compose lost it (MainActivity.dispatchKeyEvent
 * calls it on a focus failure); without one, or when it throws, the activity is recreated.
 */
object FocusRecovery {
    @Volatile
    var handler: (() -> Unit)? = null
}
