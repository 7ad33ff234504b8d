/*
 * Handles one key press for a multi-step form and returns true when the key was consumed or false
 * so it can pass on. There are three modes, checked in order. While toolbarActive is set, the key
 * drives a two-entry toolbar. While gridSelection is non-null, it moves a cursor over the rows
 * grid and edits one of three text states. Otherwise it moves stepState between minStep and
 * maxStep, and OK runs the action for that step. All shared state is held in Compose state
 * objects, so each write here is seen by whatever composable reads it.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import com.mivizo.core.Account

// Key handler of the login screen: toolbar, on-screen keyboard or step navigation.
class NeonTvUiKtExternalSyntheticLambda59(
    private val onBack: () -> Unit,
    private val rows: List<List<String>>,
    private val defaultText: String,
    private val onOk: () -> Unit,
    private val minStep: Int,
    private val maxStep: Int,
    private val onStepChanged: (Int) -> Unit,
    private val onStepAction: () -> Unit,
    private val submitStep: Int,
    private val uiState: SunsetUiState,
    private val actions: SunsetActions,
    private val accounts: List<Account>,
    private val accountStepOffset: Int,
    private val toolbarActive: MutableState<Boolean>,
    private val toolbarIndex: MutableIntState,
    private val gridSelection: MutableState<Int?>,
    private val rowIndex: MutableIntState,
    private val colIndex: MutableIntState,
    private val inputText: MutableState<String>,
    private val altText: MutableState<String>,
    private val symbolText: MutableState<String>,
    private val upperCase: MutableState<Boolean>,
    private val toolbarFlag: MutableState<Boolean>,
    private val stepState: MutableIntState,
    private val defaultTextState: MutableState<String>,
    private val showPassword: MutableState<Boolean>,
    private val pinLocked: MutableState<Boolean>,
    private val pinAttempts: MutableIntState,
    private val allowQr: Boolean
) : (Key) -> Boolean {
    override fun invoke(key: Key): Boolean {
        if (toolbarActive.value) {
            when {
                key == Key.DirectionUp -> {
                    // Subtracting from 1 flips the index between 0 and 1 (0→1, 1→0), so Up and
                    // Down do the same thing; this only holds while the index stays 0 or 1.
                    toolbarIndex.intValue = 1 - toolbarIndex.intValue
                    return true
                }
                key == Key.DirectionDown -> {
                    toolbarIndex.intValue = 1 - toolbarIndex.intValue
                    return true
                }
                // Any other key for which isOk() is false is left unconsumed, including Left and
                // Right.
                !key.isOk() -> return false
                else -> {
                    // Entry 0 calls onBack; the other entry only leaves toolbar mode, so the next
                    // key goes to the grid or step branch.
                    if (toolbarIndex.intValue == 0) {
                        onBack()
                    } else {
                        toolbarActive.value = false
                    }
                    return true
                }
            }
        }
        // The value is only tested for null here; in the OK branch it selects the field being
        // edited.
        val selectedField = gridSelection.value
        if (selectedField != null) {
            when {
                key == Key.DirectionUp -> {
                    // Changing rows clamps the column to the new row's lastIndex because rows may
                    // differ in length: column 9 moving into a row of 7 tokens lands on 6. Each
                    // row needs at least one token for the lookup on OK.
                    rowIndex.intValue = (rowIndex.intValue - 1).coerceAtLeast(0)
                    colIndex.intValue = colIndex.intValue.coerceAtMost(rows[rowIndex.intValue].lastIndex)
                    return true
                }
                key == Key.DirectionDown -> {
                    // Rows are clamped at both ends, so the cursor never wraps.
                    rowIndex.intValue = (rowIndex.intValue + 1).coerceAtMost(rows.lastIndex)
                    colIndex.intValue = colIndex.intValue.coerceAtMost(rows[rowIndex.intValue].lastIndex)
                    return true
                }
                key == Key.DirectionLeft -> {
                    // Left and Right also stop at the row edges instead of wrapping.
                    colIndex.intValue = (colIndex.intValue - 1).coerceAtLeast(0)
                    return true
                }
                key == Key.DirectionRight -> {
                    colIndex.intValue = (colIndex.intValue + 1).coerceAtMost(rows[rowIndex.intValue].lastIndex)
                    return true
                }
                !key.isOk() -> return false
                else -> {
                    // Target 0 edits inputText, 1 edits altText, and any other value edits
                    // symbolText.
                    val target = gridSelection.value ?: 0
                    val currentValue = when (target) {
                        0 -> inputText.value
                        1 -> altText.value
                        else -> symbolText.value
                    }
                    // The value is written back to the same field that currentValue was read from.
                    fun applyValue(next: String) {
                        when (target) {
                            0 -> inputText.value = next
                            1 -> altText.value = next
                            else -> symbolText.value = next
                        }
                    }
                    // Tokens are matched as exact strings. One toggles upperCase, one drops the
                    // last character, one appends a space, one cancels, one resets, one toggles
                    // showPassword, and one calls onOk; anything else is typed as text.
                    val nextToken = rows[rowIndex.intValue][colIndex.intValue]
                    when (nextToken) {
                        "\u21e7" -> upperCase.value = !upperCase.value
                        "\u232b" -> applyValue(currentValue.dropLast(1))
                        "\u2423" -> applyValue(currentValue + " ")
                        "\u2715" -> {
                            // On cancel, only inputText is restored, and it comes from
                            // defaultTextState. altText and symbolText keep their edits. Clearing
                            // gridSelection returns keys to step navigation.
                            if (target == 0) {
                                inputText.value = defaultTextState.value
                            }
                            gridSelection.value = null
                        }
                        "\u21ba" -> {
                            // On reset, inputText comes from the constructor's defaultText, not
                            // from defaultTextState. The step jumps to 1 whatever minStep is.
                            inputText.value = defaultText
                            toolbarFlag.value = false
                            gridSelection.value = null
                            stepState.intValue = 1
                        }
                        "\ud83d\udc41" -> showPassword.value = !showPassword.value
                        "\u2713" -> onOk()
                        else -> {
                            // inputText is capped at 120 characters and the other fields at 60. At
                            // the cap the key is still consumed but nothing changes, so a
                            // 60-character altText stays as it is.
                            val max = if (target == 0) 120 else 60
                            if (currentValue.length >= max) return true
                            // upperCase affects only targets other than 0, so inputText always
                            // gets the token exactly as it appears in rows.
                            val token = if (upperCase.value && target != 0) {
                                nextToken.uppercase()
                            } else nextToken
                            applyValue(currentValue + token)
                        }
                    }
                    return true
                }
            }
        } else {
            when {
                key == Key.DirectionUp -> {
                    // Up pressed at minStep while unlocked counts an attempt. The fifth one sets
                    // pinLocked and puts the step at 0, even if 0 is below minStep. Earlier
                    // presses leave the step at minStep, because of the clamp.
                    if (stepState.intValue == minStep && !pinLocked.value) {
                        pinAttempts.intValue += 1
                        if (pinAttempts.intValue >= 5) {
                            pinLocked.value = true
                            stepState.intValue = 0
                        } else {
                            stepState.intValue = (stepState.intValue - 1).coerceAtLeast(minStep)
                        }
                    } else {
                        stepState.intValue = (stepState.intValue - 1).coerceAtLeast(minStep)
                    }
                    return true
                }
                key == Key.DirectionDown -> {
                    // Down and OK reset the counter, so locking needs five Up presses at minStep
                    // with no Down or OK between them; Right does not reset it.
                    pinAttempts.intValue = 0
                    stepState.intValue = (stepState.intValue + 1).coerceAtMost(maxStep)
                    return true
                }
                // Right is acted on only at step 2. On other steps it falls through to the isOk
                // check.
                key == Key.DirectionRight && stepState.intValue == 2 -> {
                    showPassword.value = !showPassword.value
                    return true
                }
                !key.isOk() -> return false
                else -> {
                    pinAttempts.intValue = 0
                    // The branches are checked in order: step ≤ 2, then 3, then submitStep, then
                    // below maxStep, then the rest. A submitStep of 3 or less would never reach
                    // the login call, and a step equal to maxStep calls onDemo.
                    if (stepState.intValue <= 2) {
                        onStepChanged(stepState.intValue)
                    } else if (stepState.intValue == 3) {
                        onStepAction()
                    } else if (stepState.intValue == submitStep) {
                        // While uiState.loading is set, OK on the submit step is consumed but does
                        // nothing.
                        if (!uiState.loading) {
                            val raw = inputText.value.trim()
                            // The trimmed input is passed only when it is not blank, differs from
                            // defaultText and allowQr is set; otherwise null is passed. For
                            // example, "  abc " gives "abc" and "   " gives null.
                            actions.onQrLogin(true, raw.takeIf { it.isNotBlank() && it != defaultText && allowQr })
                        }
                    } else if (stepState.intValue < maxStep) {
                        // The account index is the step minus accountStepOffset: step 6 with
                        // offset 5 picks accounts[1]. The offset must keep every step between
                        // submitStep and maxStep inside the accounts list.
                        actions.onSwitchAccount(accounts[stepState.intValue - accountStepOffset])
                    } else {
                        actions.onDemo()
                    }
                    return true
                }
            }
        }
    }
}
