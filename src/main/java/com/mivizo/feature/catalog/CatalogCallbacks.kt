/*
 * Runs one of many small home-screen callbacks, picked by the integer mode. The callbacks include
 * item predicates and key extractors, a tab-separated reminder encoder with its matching parser, a
 * focus-exit rule, and graphics-layer and draw-scope steps for gradient overlays. Each branch
 * casts its argument to the type it expects, so a value of the wrong type for the mode throws
 * ClassCastException. Mode 19 builds a mode-20 instance as its focus exit handler; the other
 * branches keep no state and do not depend on each other.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import com.mivizo.core.Category
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.core.Episode
import okio.Okio

/** Callbacks da tela inicial; [mode] escolhe qual deles esta instância executa. */
class CatalogCallbacks(
    private val mode: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (this.mode) {
            0 -> {
                val item = value as CatalogItem
                // Pairs the item with its lowercased display title; modes 8 and 9 read the title
                // and the item back out of such a pair.
                return Pair(item, HomeRows.displayTitle(item.title).lowercase())
            }
            1 -> {
                // Serializa o lembrete como "chave\tinício\ttítulo"
                val reminder = value as EventReminder
                // Tabs and newlines in the title become spaces, so the record stays on one line
                // and mode 2's three-way split keeps the title whole; the key is written
                // unchanged.
                return "${reminder.key}\t${reminder.startMs}\t${reminder.title.replace('\t', ' ').replace('\n', ' ')}"
            }
            2 -> {
                // Lê uma linha no formato do modo 1; linha inválida vira null
                return (value as String).split('\t', limit = 3)
                    .let {
                        // A line is accepted only with three fields, a non-empty key and a numeric
                        // start. For "k1\t1700\tNews" this gives EventReminder("k1", "News",
                        // 1700), while "k1\tsoon\tNews" gives null. This return leaves invoke, not
                        // just the let block.
                        return if (it.size == 3 && it[0].isNotEmpty() && (it.getOrNull(1)?.toLongOrNull()) != null) {
                            EventReminder(it[0], it[2], it[1].toLong())
                        } else {
                            null
                        }
                    }
            }
            3 -> {
                return (value as CatalogItem).kind == ContentKind.MOVIE
            }
            4 -> {
                return HomeRows.LANG_TAG.replace((value as CatalogItem).title, "").trim().lowercase()
            }
            5 -> {
                return HomeRows.LANG_TAG.replace((value as CatalogItem).title, "").trim().lowercase()
            }
            6 -> {
                return (value as CatalogItem).kind == ContentKind.MOVIE
            }
            7 -> {
                return HomeRows.workKey((value as CatalogItem).title)
            }
            8 -> {
                return (value as Pair<*, *>).second as String
            }
            9 -> {
                return (value as Pair<*, *>).first as CatalogItem
            }
            10 -> {
                return (value as CatalogItem).kind == ContentKind.MOVIE
            }
            11 -> {
                return (value as CatalogItem).kind == ContentKind.SERIES
            }
            12 -> {
                val item = value as CatalogItem
                return item.kind == ContentKind.SERIES && item.addedSeconds != null
            }
            13 -> {
                val line = value as String
                // Keeps non-blank, single-line text unless it starts with "hero=", which is
                // matched case-sensitively.
                return line.isNotBlank() && '\n' !in line && !line.startsWith("hero=", false)
            }
            14 -> {
                (value as ReusableGraphicsLayerScope).compositingStrategy = CompositingStrategy.Offscreen
                return Unit
            }
            15 -> {
                val scope = value as DrawScope
                // Draws a faint horizontal tint across the whole scope.
                scope.drawRect(
                    brush = Brush.horizontalGradient(
                        listOf(
                            NCyan.copy(alpha = 0.06f),
                            NMagenta.copy(alpha = 0.10f)
                        )
                    )
                )
                // DstIn keeps the pixels drawn so far only where this gradient is opaque, so the
                // tint fades out toward the top. An offscreen compositing strategy, as modes 14
                // and 27 set, confines this blending to the layer.
                scope.drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to Color.Black
                    ),
                    blendMode = BlendMode.DstIn
                )
                return Unit
            }
            16 -> {
                value as Boolean
                EDGE
                return Unit
            }
            17 -> {
                // The "m:" here and the "l:" in mode 18 keep keys built from the same request key
                // apart.
                return "m:${(value as RequestTitle).key}"
            }
            18 -> {
                return "l:${(value as RequestTitle).key}"
            }
            19 -> {
                val properties = value as FocusProperties
                @Suppress("UNCHECKED_CAST")
                val exit = CatalogCallbacks(20) as (FocusDirection) -> FocusRequester
                // The exit handler is a mode-20 instance of this class.
                properties.exit = exit
                return Unit
            }
            20 -> {
                val direction = value as FocusDirection?
                return if (direction != null && direction == FocusDirection.Enter) {
                    FocusRequester.Default
                } else {
                    FocusRequester.Cancel
                }
            }
            21 -> {
                return (value as CatalogItem).key
            }
            22 -> {
                return Okio.label(value as String)
            }
            23 -> {
                value as SemanticsConfiguration
                return Unit
            }
            24 -> {
                value as SemanticsConfiguration
                return Unit
            }
            25 -> {
                return (value as Episode).item.key
            }
            26 -> {
                return (value as Category).id
            }
            27 -> {
                (value as ReusableGraphicsLayerScope).compositingStrategy = CompositingStrategy.Offscreen
                return Unit
            }
            28 -> {
                val scope = value as LayoutNodeDrawScope
                // Shades from the top: alpha 0.94 at the top edge, 0.60 at 62% of the height, and
                // clear at the bottom.
                scope.drawRect(
                    brush = Brush.verticalGradient(
                        0f to NInk.copy(alpha = 0.94f),
                        0.62f to NInk.copy(alpha = 0.60f),
                        1f to Color.Transparent
                    )
                )
                // This DstIn mask keeps the shade at full strength up to 58% of the width, fades
                // it out by 78%, and erases it further right.
                scope.drawRect(
                    brush = Brush.horizontalGradient(
                        0f to Color.Black,
                        0.58f to Color.Black,
                        0.78f to Color.Transparent
                    ),
                    blendMode = BlendMode.DstIn
                )
                return Unit
            }

            else -> {
                value as SemanticsConfiguration
                return Unit
            }

        }
    }
}
