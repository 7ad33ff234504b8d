/*
 * Plain holder of three floats with no checks and no equality override, so instances compare by
 * identity.
 */
package com.mivizo.feature.catalog;

/** Poster cell size and spacing. */
public final class PosterMetrics {
  public final float width;
  public final float height;
  public final float gap;

  public PosterMetrics(float width, float height, float gap) {
    this.width = width;
    this.height = height;
    this.gap = gap;
  }
}
