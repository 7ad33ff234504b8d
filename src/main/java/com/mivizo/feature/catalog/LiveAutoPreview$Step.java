/*
 * Immutable trio of flags (drop the current preview, resume, start), compared and hashed as a
 * value so two steps with the same flags are interchangeable.
 */
package com.mivizo.feature.catalog;

public final class LiveAutoPreview$Step {
  public final boolean dropCurrent;
  public final boolean resume;
  public final boolean start;

  public LiveAutoPreview$Step(boolean dropCurrent, boolean resume, boolean start) {
    this.dropCurrent = dropCurrent;
    this.resume = resume;
    this.start = start;
  }

  @Override
  public final int hashCode() {
    // The hash folds the three Boolean hashes with the multiplier 31 in field order, over the same
    // fields equals compares, so equal steps hash alike.
    int result = Boolean.hashCode(this.dropCurrent);
    result = 31 * result + Boolean.hashCode(this.resume);
    result = 31 * result + Boolean.hashCode(this.start);
    return result;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LiveAutoPreview$Step)) return false;
    LiveAutoPreview$Step that = (LiveAutoPreview$Step) o;
    if (this.dropCurrent != that.dropCurrent) return false;
    if (this.resume != that.resume) return false;
    if (this.start != that.start) return false;
    return true;
  }

  @Override
  public final String toString() {
    return "Step(dropCurrent=" + this.dropCurrent + ", resume=" + this.resume + ", start=" + this.start + ")";
  }
}
