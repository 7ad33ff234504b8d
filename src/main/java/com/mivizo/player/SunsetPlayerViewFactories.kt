/*
 * Supplies four small callbacks for hosting a PlayerView and keyed lists: a release step, a view
 * factory, a key extractor and a dispatcher lookup.
 */
package com.mivizo.player

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.media3.ui.PlayerView

import com.mivizo.core.CatalogItem

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher

// classId selects which of the small view and item callbacks this instance runs.
class SunsetPlayerViewFactories(private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? =
        when (classId) {
            0 -> {
                val pv = it as PlayerView
                // Detaching the player and clearing keep-screen-on lets the screen sleep once the
                // view is released.
                pv.player = null
                pv.setKeepScreenOn(false)
                Unit
            }
            1 -> {
                val context = it as Context
                FrameLayout(context).apply {
                    // The black container blocks focus for itself and its children, so focus
                    // navigation passes over it.
                    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    isFocusable = false
                    isFocusableInTouchMode = false
                    setBackgroundColor(Color.BLACK)
                }
            }
            // Returns null for any context element that is not a dispatcher.
            2 -> (it as CatalogItem).key
            else -> (it as CoroutineContext.Element) as? CoroutineDispatcher
        }
}
