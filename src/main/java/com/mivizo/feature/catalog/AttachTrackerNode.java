package com.mivizo.feature.catalog;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

/**
 * Registers [fr] with [layer] while the node is attached and removes it on detach.
 */
public final class AttachTrackerNode extends Modifier.Node {
  /**
   * Attach and detach both use the current [fr]; reassigning it while attached leaves the old one
   * registered in [layer].
   */
  public FocusRequester fr;
  public NLayer layer;

  @Override
  public final void onAttach() {
    layer.attach(fr);
  }

  @Override
  public final void onDetach() {
    layer.detach(fr);
  }
}
