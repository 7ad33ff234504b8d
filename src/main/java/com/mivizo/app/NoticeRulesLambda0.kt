/*
 * Dispatches one single-argument function by classId: each branch casts its argument to the type
 * it expects, then returns a derived value, or returns Unit after a side effect. Any classId
 * outside 0 to 28 falls to the last branch, which expects a String. An argument of the wrong type
 * throws ClassCastException at the cast.
 */
package com.mivizo.app

import android.webkit.WebView
import androidx.compose.ui.layout.Placeable
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImagePainter
import com.mivizo.core.CatalogItem
import com.mivizo.core.Category
import com.mivizo.core.ContentKind
import com.mivizo.core.Episode
import com.mivizo.core.MovieCategoryOrder
import com.mivizo.data.provider.ImportTiming
import com.mivizo.feature.catalog.EventReminder
import com.mivizo.feature.catalog.RequestsState
import java.util.Locale

/**
 * Varias funciones de un argumento reunidas en una sola clase; [classId]
 * elige cuál se ejecuta.
 */
class NoticeRulesLambda0(private val classId: Int) : Function1<Any?, Any?> {
  override fun invoke(has: Any?): Any? =
      when (classId) {
        // Formats the byte as two lowercase hex digits, so 10 gives "0a" and -1 gives "ff".
        0 -> "%02x".format(has as Byte)
        1 -> {
          // Only the cast runs here, and the branch always returns Unit.
          has as Placeable.PlacementScope
          Unit
        }
        2 -> has as AsyncImagePainter.State
        3 -> "%02x".format(has as Byte)
        4 -> {
          // Joins the three parts with "~", so ("a", "b", "c") gives "a~b~c".
          val destinationBandDataDoubledBand: Triple<String, String, String> =
              has as Triple<String, String, String>
          (((destinationBandDataDoubledBand.first + "~") +
                  destinationBandDataDoubledBand.second) +
                  "~") +
              destinationBandDataDoubledBand.third
        }
        5 -> {
          has as Long
          Unit
        }
        6 -> {
          val state: RequestsState = has as RequestsState
          // Keeps the first field, sets the second to false and the third to an empty list; copy
          // leaves every other field as it was.
          state.copy(state.component1(), false, emptyList())
        }
        7 -> (has as EventReminder).title
        8 -> (has as ContentKind).name
        9 -> {
          val timing: ImportTiming = has as ImportTiming
          val kindPart: String = timing.kind.name + " "
          val itemsPart: String = kindPart + timing.items
          // Gives text such as "MOVIE 12: proveedor 300 ms, guardar 40 ms, publicar 5 ms".
          val online: String =
              (((((((itemsPart + ": proveedor ") + timing.downloadMs) + " ms, guardar ") +
                  timing.storeMs) + " ms, publicar ") +
                  timing.publishMs) + " ms")
          online
        }
        10 -> ((has as CatalogItem).kind == ContentKind.LIVE)
        11 -> (has as Episode).season
        12 -> (has as Episode).number
        13 -> "%02x".format(has as Byte)
        // The opposite of the LIVE test in branches 10 and 17.
        14 -> ((has as CatalogItem).kind != ContentKind.LIVE)
        15 -> (has as ContentKind).name
        16 -> (has as ContentKind).name
        17 -> ((has as CatalogItem).kind == ContentKind.LIVE)
        18 -> {
          val state: RequestsState = has as RequestsState
          state.copy(state.component1(), true)
        }
        19 -> {
          val state: RequestsState = has as RequestsState
          // Keeps the first five fields and sets the sixth and seventh to true.
          state.copy(
              state.component1(), state.component2(), state.component3(),
              state.component4(), state.component5(), true, true)
        }
        20 -> "%02x".format(has as Byte)
        21 -> {
          val view = has as PlayerView
          view.resizeMode = 0
          Unit
        }
        22 -> {
          // Detiene la página y libera el WebView.
          val view = has as WebView
          view.stopLoading()
          view.loadUrl("about:blank")
          view.destroy()
          Unit
        }
        // For a value shaped (x, (a, b)), returns a as a Comparable, and branch 24 returns b.
        23 -> (((has as Pair<*, *>).second as Pair<*, *>).first as Comparable<Any>)
        24 -> (((has as Pair<*, *>).second as Pair<*, *>).second as Comparable<Any>)
        25 ->
            // Categoría de películas de estreno con un mes en el nombre.
            (has as Category).kind == ContentKind.MOVIE &&
                MovieCategoryOrder.PREMIERE.containsMatchIn((has as Category).name) &&
                MovieCategoryOrder.MONTHS.any {
                  it.containsMatchIn((has as Category).name)
                }
        26 -> "%02x".format(has as Byte)
        27 -> (has as Episode).season
        28 -> (has as Episode).number
        else -> {
          // Primera letra en mayúscula.
          val s: String = has as String
          // Locale.ROOT keeps the casing the same whatever the device language is, so "hola"
          // becomes "Hola" and an empty string comes back unchanged.
          if (s.length > 0) s.substring(0, 1).uppercase(Locale.ROOT) + s.substring(1) else s
        }
      }
}
