/*
 * Draws one of three small pieces chosen by classId, reading the untyped onReveal field as a
 * different type in each. The pieces are a visibility toggle button, a single-line label
 * highlighted by reveal, and a history hint with a button that raises a confirmation flag.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

// onReveal holds the click callback, the label text or the dialog state, depending on classId.
internal class LoginFormSection(
    val classId: Int,
    val onReveal: Any,
    val reveal: Boolean,
) {
    /**
     * Fixes classId at 0, so onReveal is always the click callback here.
     */
    constructor(onReveal: () -> Unit, reveal: Boolean): this(0, onReveal, reveal)

    /**
     * If onReveal's class does not match what the branch expects, the cast throws
     * ClassCastException during composition.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (classId){
            0->{
                IconButton(onClick = onReveal as () -> Unit) {
                    // Reuses LoginRevealContent's icon branch, so the icon flips with the same
                    // reveal flag.
                    LoginRevealContent(0, reveal)()
                }
            }
            1 -> {
                // Here reveal acts as a highlight: true colours the label Cyan and false colours
                // it white.
                Text(
                    text = onReveal as String,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
                    color = if (reveal) Cyan else Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1
                )
            }
            else ->{
                Text(stringResource(R.string.history_hint), color = Muted, fontSize = 14.sp)
                val clearHistory = stringResource(R.string.clear_history)
                // The generic argument is erased, so only MutableState itself is checked by this
                // cast.
                val confirmClear = onReveal as MutableState<Boolean>
                // The click only sets the flag to true; nothing is cleared in this method.
                val onClick: () -> Unit = remember {
                    { confirmClear.value = true }
                }
                BrandButton(clearHistory, onClick, Modifier.fillMaxWidth(), reveal, true)
            }
        }
    }
}
