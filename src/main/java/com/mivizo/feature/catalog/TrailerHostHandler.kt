/*
 * Serves as several callbacks over one host: kinds 0 and 1 return a new disposable for it, kinds 2
 * and 4 remove the host's web view from a container, and kind 3 and any other kind attach the host
 * to one.
 */
package com.mivizo.feature.catalog

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Callbacks that attach the trailer web view of [host] to a container or detach it. */
class TrailerHostHandler(
    @JvmField val host: TrailerPreviewHost,
    @JvmField val kind: Int,
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> return TrailerPreviewDisposable(host)
            1 -> return TrailerPreviewDisposable(host)
            2 -> {
                val group: ViewGroup = value as FrameLayout
                val webView: View? = host.webView
                // Identity check: the view is removed only from this exact container, so one
                // parented elsewhere is left alone.
                if (webView != null && webView.parent === group) {
                    group.removeView(webView)
                }
            }
            3 -> {
                val layout = value as FrameLayout
                // Kind 3 attaches only when the host has no web view yet, while the last branch
                // attaches unconditionally.
                if (host.webView == null) {
                    host.attach(layout)
                }
            }
            4 -> {
                val group: ViewGroup = value as FrameLayout
                val webView: View? = host.webView
                if (webView != null && webView.parent === group) {
                    group.removeView(webView)
                }
            }
            else -> {
                val layout = value as FrameLayout
                host.attach(layout)
            }
        }
        return Unit
    }
}
