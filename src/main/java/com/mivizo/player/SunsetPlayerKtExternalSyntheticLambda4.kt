/*
 * Adapts single-value callbacks (text changes, focus changes, image load errors and draw passes)
 * into writes on one shared MutableState. The classId fixed at construction picks the branch. Each
 * branch casts its argument to the type it expects, so an argument of another type throws
 * ClassCastException.
 */
package com.mivizo.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import coil.compose.AsyncImagePainter

// Single-argument lambdas that write their argument, or a value derived from it, into [state];
// [classId] selects which lambda runs.
class SunsetPlayerKtExternalSyntheticLambda4(
    private val state: MutableState<Any?>,
    private val classId: Int
) : Function1<Any?, Any?> {

    /**
     * Always returns Unit; the write to state is the only useful effect.
     */
    override fun invoke(value: Any?): Any = Unit.also {
        when (classId) {
            0 -> state.value = (value as Boolean) as Boolean
            1 -> state.value = (value as String) as String
            // isFocused is true only for the focused node itself, while hasFocus in later branches
            // is also true when a child holds focus.
            2 -> state.value = (value as FocusState).isFocused as Boolean
            3 -> { (value as AsyncImagePainter.State.Error); state.value = true }
            4 -> state.value = (value as FocusState).hasFocus as Boolean
            5 -> state.value = (value as FocusState).hasFocus as Boolean
            // Skips drawing the content while state is true, which hides it without removing it
            // from layout.
            6 -> { (value as ContentDrawScope); if (!(state.value as Boolean)) value.drawContent() }
            7 -> state.value = value as String
            8 -> state.value = value as String
            9 -> state.value = value as String
            10 -> state.value = (value as FocusState).hasFocus as Boolean
            11 -> state.value = (value as FocusState).isFocused as Boolean
            12 -> state.value = (value as FocusState).isFocused as Boolean
            13 -> state.value = (value as FocusState).isFocused as Boolean
            14 -> state.value = value as String
            15 -> state.value = value as String
            16 -> state.value = value as String
            17 -> state.value = value as String
            18 -> state.value = value as String
            19 -> state.value = value as String
            20 -> state.value = value as String
            21 -> {
                // Accepts only input of at most six digits.
                val code = value as String
                // For example, 123456 is stored, while 1234567 or 12a4 leaves the previous value
                // in place; isDigit also accepts digits from non-Latin scripts.
                if (code.length <= 6 && code.all { it.isDigit() }) state.value = code
            }
            else -> state.value = value as Boolean
        }
    }
}
