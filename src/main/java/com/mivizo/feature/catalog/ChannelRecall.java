package com.mivizo.feature.catalog;

import com.mivizo.core.CatalogItem;

/**
 * A recalled live channel as a full [CatalogItem], together with the account it belongs to.
 */
public final class ChannelRecall {
  /**
   * The fields are public and final, so the getters and direct field reads always give the same
   * values.
   */
  public final String accountId;
  public final CatalogItem item;

  public ChannelRecall(String accountId, CatalogItem item) {
    this.accountId = accountId;
    this.item = item;
  }

  public final String getAccountId() {
    return accountId;
  }

  public final CatalogItem getItem() {
    return item;
  }
}
