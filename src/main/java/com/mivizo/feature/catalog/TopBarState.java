package com.mivizo.feature.catalog;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class TopBarState {
  public final ParcelableSnapshotMutableState focused$delegate;
  public final ParcelableSnapshotMutableState contentAtTop$delegate;
  public final ParcelableSnapshotMutableState peek$delegate;

  public TopBarState() {
    this.focused$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
    // contentAtTop starts true, so a new instance is visible before any state changes.
    this.contentAtTop$delegate = AnchoredGroupPath.mutableStateOf(true, NeverEqualPolicy.INSTANCE$3);
    this.peek$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
  }

  public final boolean getVisible() {
    // Visible when any one of the three is true; hidden only when all three are false.
    if (((Boolean) this.focused$delegate.getValue()).booleanValue() || ((Boolean) this.contentAtTop$delegate.getValue()).booleanValue() || ((Boolean) this.peek$delegate.getValue()).booleanValue()) {
      return true;
    }
    return false;
  }
}
