/*
 * Bundles seventeen one-argument functions that share one captured nullable string, with classId
 * choosing which body runs on each call. Most bodies cast the argument to a Compose
 * SemanticsConfiguration and set its content description to the string. The others compare the
 * string with a pair element or a catalog item's version-group key, test it as a substring, format
 * it with an Int, or copy it into a RequestsState. The argument is cast without a check, so
 * callers must pass the type that matches the classId. Most bodies assert that the string is
 * non-null.
 */
package com.mivizo.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

import com.mivizo.core.CatalogItem
import com.mivizo.feature.catalog.RequestsState
import com.mivizo.feature.catalog.VersionGroups

class MainViewModelLambda10(private val text: String?, private val classId: Int) : (Any?) -> Any? {
    /**
     * classId is fixed at construction, and each value from 0 to 15 selects its own body; any
     * other value, including a negative one, runs invoke16.
     */
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> invoke0(p1)
        1 -> invoke1(p1)
        2 -> invoke2(p1)
        3 -> invoke3(p1)
        4 -> invoke4(p1)
        5 -> invoke5(p1)
        6 -> invoke6(p1)
        7 -> invoke7(p1)
        8 -> invoke8(p1)
        9 -> invoke9(p1)
        10 -> invoke10(p1)
        11 -> invoke11(p1)
        12 -> invoke12(p1)
        13 -> invoke13(p1)
        14 -> invoke14(p1)
        15 -> invoke15(p1)
        else -> invoke16(p1)
    }

    private fun invoke0(p1: Any?): Any? {
        val s = p1 as RequestsState
        // The positional argument goes to RequestsState's first constructor parameter, and every
        // other field keeps its current value.
        return s.copy(text)
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun invoke1(p1: Any?): Any? {
        val b = p1 as Pair<*, *>
        // True when the pair's second element differs from the captured string; two nulls compare
        // equal, so a null text never differs from a null second element.
        return ((b.second as String?) != text)
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun invoke2(p1: Any?): Any? {
        val it = p1 as Int
        // A null text throws NullPointerException before formatting; otherwise the Int is the sole
        // format argument, e.g. "%d items" with 3 gives "3 items".
        return text!!.format(it)
    }

    private inline fun invoke3(p1: Any?): Any? {
        val n = p1 as Int
        return text!!.format(n)
    }

    private inline fun invoke4(p1: Any?): Any? {
        val r = p1 as SemanticsConfiguration
        r.contentDescription = text!!
        return Unit
    }

    private inline fun invoke5(p1: Any?): Any? {
        val res = p1 as SemanticsConfiguration
        res.contentDescription = text!!
        return Unit
    }

    private inline fun invoke6(p1: Any?): Any? {
        val config = p1 as SemanticsConfiguration
        // Unlike the other semantics bodies, a null text leaves the configuration untouched
        // instead of throwing, and the Switch role is set only together with the state
        // description.
        if (text != null) {
            config.role = Role.Switch
            config[SemanticsProperties.StateDescription] = text
        }
        return Unit
    }

    private inline fun invoke7(p1: Any?): Any? {
        val r = p1 as SemanticsConfiguration
        r.contentDescription = text!!
        return Unit
    }

    private inline fun invoke8(p1: Any?): Any? {
        val r = p1 as SemanticsConfiguration
        r.contentDescription = text!!
        return Unit
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun invoke9(p1: Any?): Any? {
        val pair = p1 as Pair<*, *>
        // Case-sensitive substring test; a first element that is not a CharSequence throws
        // ClassCastException.
        return (pair.first as CharSequence).contains(text!!)
    }

    private inline fun invoke10(p1: Any?): Any? {
        val config = p1 as SemanticsConfiguration
        config.contentDescription = text!!
        return Unit
    }

    private inline fun invoke11(p1: Any?): Any? {
        val config = p1 as SemanticsConfiguration
        config.contentDescription = text!!
        return Unit
    }

    private inline fun invoke12(p1: Any?): Any? {
        val config = p1 as SemanticsConfiguration
        config.contentDescription = text!!
        return Unit
    }

    private inline fun invoke13(p1: Any?): Any? {
        val r = p1 as SemanticsConfiguration
        r.contentDescription = text!!
        return Unit
    }

    private inline fun invoke14(p1: Any?): Any? {
        val config = p1 as SemanticsConfiguration
        config.contentDescription = text!!
        return Unit
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun invoke15(p1: Any?): Any? {
        val item = p1 as CatalogItem
        // Uses ==, so a null text matches only items whose group key is null.
        return (VersionGroups.key(item) == text)
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun invoke16(p1: Any?): Any? {
        val r = p1 as SemanticsConfiguration
        r.contentDescription = text!!
        return Unit
    }
}
