/*
 * Holds two pieces of Compose snapshot state, the highlighted entry and the focused key, both
 * starting null.
 */
package com.mivizo.feature.catalog;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class LiveFocus {
  public final ParcelableSnapshotMutableState highlighted$delegate;
  public final ParcelableSnapshotMutableState focusedKey$delegate;

  public LiveFocus() {
    // neverEqualPolicy makes every write notify readers, even when the new value equals the old
    // one.
    this.highlighted$delegate = AnchoredGroupPath.mutableStateOf(null, NeverEqualPolicy.INSTANCE$3);
    this.focusedKey$delegate = AnchoredGroupPath.mutableStateOf(null, NeverEqualPolicy.INSTANCE$3);
  }
}
