/*
 * One function object serves two callers. The constructor chosen by argument order fixes classId,
 * and invoke then reads the input as a Context or as a catalog pair. The shared state means
 * different things per mode: the WebView reads it as its close action, while the filter reads it
 * as the selected ContentKind, where null means no kind filter.
 */
package com.mivizo.app

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import android.graphics.Color as AndroidColor

// Con classId 0 construye el WebView del trailer y carga en él el HTML recibido.
// Con classId 1 filtra pares (texto, ítem) del catálogo por tipo y por texto.
class SunsetTrailerExternalSyntheticLambda0 private constructor(
    private val classId: Int,
    private val state: MutableState<Any?>,
    private val snapshot: String,
) : (Any?) -> Any? {
    /**
     * Passing state first selects classId 0, so snapshot is used as the HTML page.
     */
    constructor(state: MutableState<Any?>, snapshot: String) : this(
        classId = 0,
        state = state,
        snapshot = snapshot,
    )

    /**
     * Passing snapshot first selects classId 1, so snapshot is the text searched for in each
     * pair's first string.
     */
    constructor(snapshot: String, state: MutableState<Any?>) : this(
        classId = 1,
        state = state,
        snapshot = snapshot,
    )

    override fun invoke(input: Any?): Any? = when (classId) {
        0 -> {
            val stateValue = SunsetTrailerWebView(input as Context, state).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                setBackgroundColor(AndroidColor.BLACK)
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // Lets the trailer start playing without a tap.
                settings.mediaPlaybackRequiresUserGesture = false
                webChromeClient = WebChromeClient()
                webViewClient = WebViewClient()
                // Relative URLs inside the inline HTML resolve against this base URL.
                loadDataWithBaseURL("https://trailers.example/", snapshot, "text/html", "utf-8", null)
                // Taking focus lets Back and Escape reach the dispatchKeyEvent override, which
                // runs the close action.
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            stateValue
        }

        else -> {
            // A null kind matches every item, and otherwise the kinds must be equal. In both cases
            // the text must contain snapshot, case-sensitively. For example, with kind null and
            // snapshot "sol", "girasol" passes and "Sol rojo" fails. An empty snapshot matches any
            // text.
            val name = input as Pair<String, CatalogItem>
            ((state.value as ContentKind?) == null ||
                name.second.kind == (state.value as ContentKind?)) && name.first.contains(snapshot)
        }
    }
}
