package com.mivizo.app

import android.content.Context
import android.view.KeyEvent
import android.webkit.WebView
import androidx.compose.runtime.MutableState

// Trailer WebView: Back and Escape never reach the page. They call the close action on key up.
// Every other key goes to the WebView as usual.
class SunsetTrailerWebView(
    context: Context,
    private val closeState: MutableState<Any?>,
) : WebView(context) {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Down and repeat events are swallowed, so the close action runs once per press, on
            // release.
            if (event.action == KeyEvent.ACTION_UP) {
                (closeState.value as () -> Unit).invoke()
            }
            // Returning true for every action keeps both keys away from the page.
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
