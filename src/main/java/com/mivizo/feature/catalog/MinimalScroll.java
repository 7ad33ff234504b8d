package com.mivizo.feature.catalog;

import androidx.compose.foundation.gestures.BringIntoViewSpec;

/**
 * Scrolls the shorter distance that keeps the item [inset] away from both edges; no scroll when it
 * already fits or is larger than the space between the insets.
 */
public final class MinimalScroll implements BringIntoViewSpec {
  public final float inset;

  public MinimalScroll(float inset) {
    this.inset = inset;
  }

  @Override
  public final float calculateScrollDistance(float offset, float size, float containerSize) {
    // A positive trailing value means the item's end passes the far inset. A negative leading
    // value means its start is inside the near inset.
    float trailing = (offset + size) - (containerSize - this.inset);
    float leading = offset - this.inset;
    if ((leading >= 0.0f && trailing <= 0.0f) || (leading < 0.0f && trailing > 0.0f)) {
      return 0.0f;
    }
    // The smaller move wins, and ties go to trailing. Example: inset 10, container 100, offset 95,
    // size 20 gives leading 85 and trailing 25, so the scroll is 25.
    boolean absLead = Math.abs(leading) < Math.abs(trailing);
    return !absLead ? trailing : leading;
  }
}
