/*
 * Handles key events in one of two modes, fixed by which constructor is used. Mode 0 holds close,
 * back and asleep state, and mode 1 holds a shared two-flag array and two state-held callbacks.
 * Fields are stored untyped and cast back on every event, so each constructor's argument order
 * must match its branch's casts.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** 播放器按键处理：休眠时按键抬起即关闭、返回键抬起后退；或区分 OK 键的短按与长按。*/
internal class NeonPlayerKeyHandler private constructor(
    private val classId: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any,
) : (KeyEvent) -> Boolean {

    constructor(onClose: () -> Unit, back: () -> Unit, asleep: MutableState<Boolean>) : this(0, onClose, back, asleep)

    constructor(confirmHold: BooleanArray, onLongPress: MutableState<() -> Unit>, onShortPress: MutableState<() -> Unit>) : this(1, confirmHold, onLongPress, onShortPress)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(e: KeyEvent): Boolean {
        // 休眠/返回键处理
        if (classId == 0) {
            val onClose = first as () -> Unit
            val back = second as () -> Unit
            val asleep = third as MutableState<Boolean>
            return when {
                asleep.value -> {
                    if (e.type == KeyEventType.KeyUp) onClose()
                    // Asleep consumes every key, so Back is handled only while awake.
                    true
                }
                e.key == Key.Back -> {
                    if (e.type == KeyEventType.KeyUp) back()
                    true
                }
                else -> false
            }
        }

        // OK 键：zs[0] 表示已按下，zs[1] 表示已触发长按
        val zs = first as BooleanArray
        val onLongPress = second as MutableState<() -> Unit>
        val onShortPress = third as MutableState<() -> Unit>
        val ne = e.nativeKeyEvent
        return when {
            !e.key.isOk() -> false
            e.type == KeyEventType.KeyDown -> {
                if (ne.repeatCount == 0) {
                    // A repeatCount of 0 marks a fresh press, which arms it and resets the
                    // long-press flag.
                    zs[0] = true
                    zs[1] = false
                } else if (zs[0] && !zs[1] && (ne.isLongPress || ne.eventTime - ne.downTime >= 550)) {
                    // This is set before the call so later repeats of one hold fire it only once.
                    // It triggers on the platform long-press flag or when eventTime is 550 ms past
                    // downTime.
                    zs[1] = true
                    onLongPress.value()
                }
                true
            }
            e.type == KeyEventType.KeyUp -> {
                // After a long press the release fires nothing, and both flags reset for the next
                // press.
                if (zs[0] && !zs[1]) onShortPress.value()
                zs[0] = false
                zs[1] = false
                true
            }
            else -> true
        }
    }
}
