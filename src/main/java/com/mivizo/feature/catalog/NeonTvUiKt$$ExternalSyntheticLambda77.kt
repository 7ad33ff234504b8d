/*
 * Writes an incoming string into one of three captured MutableState<String> holders, chosen by the
 * fixed index f$0 given at construction, so one class can back three separate string callbacks.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

public class `NeonTvUiKt$$ExternalSyntheticLambda77` : Function1<Any?, Any?> {
    @JvmField public val `f$0`: Int
    @JvmField public val `f$1`: MutableState<String>
    @JvmField public val `f$2`: MutableState<String>
    @JvmField public val `f$3`: MutableState<String>

    public constructor(i: Int, mutableState: MutableState<String>, mutableState2: MutableState<String>, mutableState3: MutableState<String>) {
        this.`f$0` = i
        this.`f$1` = mutableState
        this.`f$2` = mutableState2
        this.`f$3` = mutableState3
    }

    override fun invoke(obj: Any?): Any? {
        // The cast throws if the argument is not a non-null String, and then no state is written.
        val str = obj as String
        // The index picks which of the three states receives the new text.
        when (this.`f$0`) {
            0 -> {
                this.`f$1`.value = str
            }
            1 -> {
                this.`f$2`.value = str
            }
            else -> {
                // Every index other than 0 or 1, negatives included, writes to f$3.
                this.`f$3`.value = str
            }
        }
        return Unit
    }
}
