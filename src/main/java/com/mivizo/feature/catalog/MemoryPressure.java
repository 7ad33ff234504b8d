/*
 * Composables reading these states recompose when they change; both start at zero.
 */
package com.mivizo.feature.catalog;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

/**
 * Process-wide memory-pressure level and count, held as snapshot state.
 */
public abstract class MemoryPressure {
  public static final ParcelableSnapshotMutableState level$delegate;
  public static final ParcelableSnapshotMutableState count$delegate;

  static {
    // Under the never-equal policy, writing the same number again still counts as a change for
    // readers.
    level$delegate = AnchoredGroupPath.mutableStateOf(0, NeverEqualPolicy.INSTANCE$3);
    count$delegate = AnchoredGroupPath.mutableStateOf(0, NeverEqualPolicy.INSTANCE$3);
  }

  public static int getCount() {
    // Values are stored boxed, so the getter unboxes through Number.
    return ((Number) count$delegate.getValue()).intValue();
  }
}
