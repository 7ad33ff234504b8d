/*
 * Renders the chip for one category of a lazy chip row, choosing a plain chip or a sport chip.
 * With the sports flag set, the category name is matched against a series of patterns for an icon,
 * and only if none matches is a brand with a logo looked up; either result selects the sport chip.
 * Icon, brand and click handler live in remembered slots and are rebuilt only when their keys
 * change.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester
import com.mivizo.app.noche.R
import com.mivizo.core.Category
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/** Category chip of the Neon live chip row; sport categories get an icon or brand logo chip. */
class NeonLiveCategoryItem(private val items: List<Category>, private val shortNames: Map<String, String>, private val sports: Boolean, private val state: SunsetUiState, private val actions: SunsetActions, private val chipFocus: Map<String, FocusRequester>) : Lambda<Unit>(4), Function4<LazyItemScope, Int, ComposerImpl, Int, Unit> {
  override fun invoke(scope: LazyItemScope, index: Int, composer: ComposerImpl, changedFlags: Int) {
      // Where the caller has not already fixed the scope bits of changedFlags, the composer is
      // asked whether the scope changed and 4 (changed) or 2 (unchanged) is merged in; the index
      // step below does the same with 32 or 16.
      var dirty = if ((changedFlags and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changedFlags else changedFlags
      if ((changedFlags and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(index)) 32 else 16)
      }
      // Skips only when the masked flags equal 146, meaning the 2 and 16 unchanged markers from
      // above, bit 0x80 set and bit 1 clear, and only if the composer allows skipping; a changed
      // scope or index always recomputes.
      if ((dirty and 0x93) == 146 && composer.skipping) {
        composer.skipToGroupEnd()
        return
      }
      val category = items[index]
      composer.startReplaceGroup(393299242)
      val name = shortNames[category.id] ?: category.name
      composer.startReplaceGroup(843980245)
      val empty = Composer.Empty
      val sportIcon: Int?
      if (sports) {
        composer.startReplaceGroup(843980607)
        val changed = composer.changed(category.name)
        var icon = composer.rememberedValue()
        if (changed || icon === empty) {
          // The first matching pattern wins, in this order, so a name matching both LIVE_SOCCER
          // and PPV gets the ball icon; no match leaves null so the brand lookup below runs.
          icon = when { NeonTvUiKt.LIVE_SOCCER.containsMatchIn(category.name) -> R.drawable.sports_icon_ball
        NeonTvUiKt.PPV.containsMatchIn(category.name) -> R.drawable.sports_icon_ticket
        NeonTvUiKt.GENERAL_SPORTS.containsMatchIn(category.name) -> R.drawable.sports_icon_trophy
        NeonTvUiKt.DIRECTV.containsMatchIn(category.name) -> R.drawable.sports_icon_directv
        NeonTvUiKt.DAZN.containsMatchIn(category.name) -> R.drawable.sports_icon_dazn
        else -> null
         }
          composer.updateRememberedValue(icon)
        }
        sportIcon = icon as Int?
        composer.end(false)
      } else {
        sportIcon = null
      }
      composer.end(false)
      composer.startReplaceGroup(843983276)
      val brand: EventBrand?
      if (sports && sportIcon == null) {
        composer.startReplaceGroup(843984134)
        val changed = composer.changed(category.name)
        var matched = composer.rememberedValue()
        if (changed || matched === empty) {
          // A brand without a logo URL is discarded, so such a category falls through to the plain
          // chip.
          matched = EventBrands.match(category.name, "")?.takeIf { it.logoUrl != null }
          composer.updateRememberedValue(matched)
        }
        brand = matched as EventBrand?
        composer.end(false)
      } else {
        brand = null
      }
      composer.end(false)
      if (sportIcon == null && brand == null) {
        composer.startReplaceGroup(843995369)
        // Selected when the state's category id equals this category's id.
        val selected = state.categoryId == category.id
        composer.startReplaceGroup(843996529)
        val changed = composer.changed(actions) or composer.changedInstance(category)
        var onClick = composer.rememberedValue()
        if (changed || onClick === empty) {
          onClick = { actions.onSelectCategory(category) }
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        NeonTvUiKt.NChip(name, selected, onClick as Function0<Unit>, chipFocus[category.id], false, 0.0f, composer, 0, 48)
        composer.end(false)
      } else {
        composer.startReplaceGroup(843988815)
        val selected = state.categoryId == category.id
        composer.startReplaceGroup(843990033)
        val changed = composer.changed(actions) or composer.changedInstance(category)
        var onClick = composer.rememberedValue()
        if (changed || onClick === empty) {
          onClick = { actions.onSelectCategory(category) }
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        NeonTvUiKt.NSportChip(name, selected, onClick as Function0<Unit>, chipFocus[category.id], sportIcon, brand?.logoUrl, brand?.logoWhite == true, composer, 0, 0)
        composer.end(false)
      }
      composer.end(false)
    }
}
