package com.mivizo.feature.catalog;

import androidx.compose.foundation.gestures.BringIntoViewSpec;

/**
 * Always scrolls so the item's leading edge lands [inset] from the container's start.
 */
public final class PosterRowScroll implements BringIntoViewSpec {
  public final float inset;

  public PosterRowScroll(float inset) {
    this.inset = inset;
  }

  @Override
  public final float calculateScrollDistance(float offset, float size, float containerSize) {
    // size and containerSize are not used. With inset 24, offset 100 scrolls 76 and offset 10
    // scrolls -14.
    return offset - this.inset;
  }
}
