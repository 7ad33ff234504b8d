/*
 * Holds small stateless helpers that callers reach by static call; they keep no shared state, so
 * each one works on its own. One set turns 1-based integer codes into enum constant names and
 * falls back to the text "null" for unknown codes. Others join strings, fold values into running
 * hashes, or write log warnings. The Compose helpers swap or close the caller's open groups, so
 * they rely on the caller's current group nesting.
 */
package androidx.work

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.key.Key
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.media3.common.util.Log
import androidx.media3.common.util.Util
import com.mivizo.app.MainActivity
import com.mivizo.app.MainViewModel

// R8's outlines under readable names; decompiled callers reference them as NetworkType$EnumUnboxingLocalUtility.m(...).
object EnumUnboxingLocalUtility {
    /**
     * Returns true only for codes 3, 4 and 6, which workStateName names SUCCEEDED, FAILED and
     * CANCELLED; ENQUEUED, RUNNING and BLOCKED count as unfinished.
     */
    fun isFinished(i: Int): Boolean {
        return i == 3 || i == 4 || i == 6
    }

    /**
     * Scales the draw area's current width, so f = 0.5 on a 200-pixel-wide scope gives 100.
     */
    fun scaledWidth(scope: DrawScope, f: Float): Float {
        return scope.size.width * f
    }

    fun concatStringsDirect(s: String, s1: String): String {
        return s + s1
    }

    /**
     * Codes 1 to 5 map to Measuring, LookaheadMeasuring, LayingOut, LookaheadLayingOut and Idle;
     * 0, negatives and anything above 5 return the literal text "null", not a null reference.
     */
    fun layoutStateName(i: Int): String {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return "null"
                        }
                        return "Idle"
                    }
                    return "LookaheadLayingOut"
                }
                return "LayingOut"
            }
            return "LookaheadMeasuring"
        }
        return "Measuring"
    }

    fun networkTypeName(i: Int): String {
        return when (i) {
            1 -> "NOT_REQUIRED"
            2 -> "CONNECTED"
            3 -> "UNMETERED"
            4 -> "NOT_ROAMING"
            5 -> "METERED"
            6 -> "TEMPORARILY_UNMETERED"
            else -> "null"
        }
    }

    fun workStateName(i: Int): String {
        return when (i) {
            1 -> "ENQUEUED"
            2 -> "RUNNING"
            3 -> "SUCCEEDED"
            4 -> "FAILED"
            5 -> "BLOCKED"
            6 -> "CANCELLED"
            else -> "null"
        }
    }

    /**
     * For example 7 gives NUMBER and 11 falls through to "null".
     */
    fun jsonTokenName(i: Int): String {
        return when (i) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }

    /**
     * Only i is measured, as an unsigned varint of 1 to 5 bytes: i = 300 takes 2 bytes, so with i2
     * = i3 = i4 = 1 the sum is 5; a negative i counts as 5 bytes.
     */
    fun sumEncodedSizes(i: Int, i2: Int, i3: Int, i4: Int): Int {
        return CodedOutputStream.computeUInt32SizeNoTag(i) + i2 + i3 + i4
    }

    /**
     * One step of a running hash: an empty list hashes to 1, so i = 0 and i2 = 31 give 31;
     * overflow wraps silently.
     */
    fun combineListHash(i: Int, i2: Int, list: List<*>): Int {
        return (list.hashCode() + i) * i2
    }

    fun combineFunctionHash(function: (Nothing) -> Any?, i: Int, i2: Int): Int {
        return (function.hashCode() + i) * i2
    }

    fun concatStringsDirect(s: String, s2: String, s3: String): String {
        return s + s2 + s3
    }

    /**
     * Closes the caller's open replace group, reads the model, then opens a new group keyed by i,
     * which the caller must end later.
     */
    fun getModelInGroup(composerImpl: Composer, mainActivity: MainActivity, i: Int): MainViewModel {
        composerImpl.endReplaceGroup()
        val model = mainActivity.model
        composerImpl.startReplaceGroup(i)
        return model
    }

    /**
     * The remembered value is read after the new group opens, so it comes from the group keyed by
     * i, not the one just closed.
     */
    fun getRememberedInGroup(i: Int, composerImpl: Composer): Any? {
        composerImpl.endReplaceGroup()
        composerImpl.startReplaceGroup(i)
        return composerImpl.rememberedValue()
    }

    fun formatRadixStrings(i: Int, i2: Int, i3: Int, i4: Int, i5: Int) {
        Util.intToStringMaxRadix(i)
        Util.intToStringMaxRadix(i2)
        Util.intToStringMaxRadix(i3)
        Util.intToStringMaxRadix(i4)
        Util.intToStringMaxRadix(i5)
    }

    /**
     * The Long is written in decimal, so ("id=", 42) gives "id=42".
     */
    fun concatWithLong(s: String, j: Long): String {
        return StringBuilder(s).append(j).toString()
    }

    fun concatStrings(s: String, s2: String): String {
        return StringBuilder(s).append(s2).toString()
    }

    fun concatThreeStrings(s: String, s2: String, s3: String): String {
        return StringBuilder(s).append(s2).append(s3).toString()
    }

    /**
     * The caller's builder keeps the appended text, and the result includes whatever it held
     * before.
     */
    fun appendCharAndBuild(stringBuilder: StringBuilder, s: String, c: Char): String {
        stringBuilder.append(s)
        stringBuilder.append(c)
        return stringBuilder.toString()
    }

    fun appendStringsAndBuild(stringBuilder: StringBuilder, s: String, s2: String): String {
        stringBuilder.append(s)
        stringBuilder.append(s2)
        return stringBuilder.toString()
    }

    fun checkKeyTypes(i: Int, i2: Int, i3: Int, i4: Int, i5: Int) {
        Key(i)
        Key(i2)
        Key(i3)
        Key(i4)
        Key(i5)
    }

    fun logWarningWithCode(i: Int, s: String, s2: String) {
        Log.w(s2, StringBuilder(s).append(i).toString())
    }

    /**
     * If s equals s2, the second put wins and the key ends up mapped to i2.
     */
    fun putIntPair(i: Int, hashMap: HashMap<String, Int>, s: String, i2: Int, s2: String) {
        hashMap.put(s, i)
        hashMap.put(s2, i2)
    }

    /**
     * Flags are applied in the order z, z2, z3, so z must match the innermost open group.
     */
    fun endThreeGroups(composerImpl: Composer, z: Boolean, z2: Boolean, z3: Boolean) {
        // end(true) closes a node, end(false) a replace group.
        for (node in listOf(z, z2, z3)) if (node) composerImpl.endNode() else composerImpl.endReplaceGroup()
    }

    /**
     * s3 is the log tag and s followed by s2 is the message.
     */
    fun logConcatWarning(s: String, s2: String, s3: String) {
        Log.w(s3, StringBuilder(s).append(s2).toString())
    }
}
