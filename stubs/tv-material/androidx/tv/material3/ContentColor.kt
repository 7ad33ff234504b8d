// Stand-in for androidx.tv:tv-material, which no registry serves (README): only what the app calls.
package androidx.tv.material3

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

/** The colour of content drawn on a TV [Surface]: the surface sets it from its colours. */
val LocalContentColor = compositionLocalOf { Color.Black }
