/*
 * Immutable value of three sizing floats, compared and hashed as a value.
 */
package com.mivizo.feature.catalog;

/**
 * Row-dense live-score sizing: crest size, title scale and gap.
 */
public final class ScoreFit {
  public final float crest;
  public final float scale;
  public final float gap;

  public ScoreFit(float crest, float scale, float gap) {
    this.crest = crest;
    this.scale = scale;
    this.gap = gap;
  }

  @Override
  public final int hashCode() {
    int result = Float.hashCode(this.crest);
    result = 31 * result + Float.hashCode(this.scale);
    result = 31 * result + Float.hashCode(this.gap);
    return result;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ScoreFit)) return false;
    ScoreFit that = (ScoreFit) o;
    // Float.compare treats NaN as equal to itself and separates 0.0 from -0.0, matching
    // Float.hashCode so equal instances always hash alike.
    if (Float.compare(this.crest, that.crest) != 0) return false;
    if (Float.compare(this.scale, that.scale) != 0) return false;
    if (Float.compare(this.gap, that.gap) != 0) return false;
    return true;
  }

  @Override
  public final String toString() {
    // Fields appear in declaration order, e.g. ScoreFit(crest=24.0, scale=0.9, gap=8.0).
    return "ScoreFit(crest=" + this.crest + ", scale=" + this.scale + ", gap=" + this.gap + ")";
  }
}
