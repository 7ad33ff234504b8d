/*
 * Tracks three snapshot-state flags (focus, content scrolled to the top, and a peek request) and
 * derives the bar's visibility from them, so composables reading getVisible recompose when any
 * flag changes.
 */
package com.mivizo.feature.catalog;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class TopBarState {
  public final MutableState<Boolean> focused$delegate;
  public final MutableState<Boolean> contentAtTop$delegate;
  public final MutableState<Boolean> peek$delegate;

  public TopBarState() {
    this.focused$delegate = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.neverEqualPolicy());
    // contentAtTop starts true, so a new state reports visible before anything is set.
    this.contentAtTop$delegate = SnapshotStateKt.mutableStateOf(true, SnapshotStateKt.neverEqualPolicy());
    this.peek$delegate = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.neverEqualPolicy());
  }

  public final boolean getFocused() { return focused$delegate.getValue(); }
  public final void setFocused(boolean value) { focused$delegate.setValue(value); }
  public final boolean getContentAtTop() { return contentAtTop$delegate.getValue(); }
  public final void setContentAtTop(boolean value) { contentAtTop$delegate.setValue(value); }
  public final boolean getPeek() { return peek$delegate.getValue(); }
  public final void setPeek(boolean value) { peek$delegate.setValue(value); }

  public final boolean getVisible() {
    // Visible when any flag holds: focused false, contentAtTop false and peek true still gives
    // true; only all three false hides the bar.
    if (((Boolean) this.focused$delegate.getValue()).booleanValue() || ((Boolean) this.contentAtTop$delegate.getValue()).booleanValue() || ((Boolean) this.peek$delegate.getValue()).booleanValue()) {
      return true;
    }
    return false;
  }
}
