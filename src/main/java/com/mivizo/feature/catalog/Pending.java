package com.mivizo.feature.catalog;

import com.mivizo.core.CatalogItem;

/**
 * A pending target item and its index.
 */
public final class Pending {
  public final CatalogItem target;
  public final int index;

  /**
   * Both values are stored as given; nothing here ties [index] to [target].
   */
  public Pending(CatalogItem target, int index) {
    this.target = target;
    this.index = index;
  }
}
