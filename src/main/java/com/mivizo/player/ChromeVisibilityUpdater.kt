package com.mivizo.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Keeps the chrome visible with several panels; with a single panel hides it after a delay.
class ChromeVisibilityUpdater(
    private val panelsDelegate: MutableState<List<PlaybackPanel>>,
    private val chromeDelegate: MutableState<Boolean?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutine: CoroutineScope) {
        // Zero or several panels show the chrome at once. With exactly one, it hides after four
        // seconds unless cancelled first.
        chromeDelegate.value = if (panelsDelegate.value.size != 1) true else {
            delay(4_000)
            false
        }
    }
}
