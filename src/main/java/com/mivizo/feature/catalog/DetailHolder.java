/*
 * Mutable box for one ContentDetails; the field starts null until something assigns it.
 */
package com.mivizo.feature.catalog;

import com.mivizo.core.ContentDetails;

public final class DetailHolder {
  public ContentDetails details;
}
