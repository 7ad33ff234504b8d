/*
 * Immutable value describing a category's brand: an id, a logo string, an extra string and a white
 * flag, with equality, hashing and a readable form built from all four fields.
 */
package com.mivizo.feature.catalog;

public final class CategoryBrand {
  public final String id;
  public final String logo;
  public final boolean white;
  public final String extra;

  /**
   * The parameter order puts extra before white, unlike the field order, so positional callers
   * must follow this signature.
   */
  public CategoryBrand(String id, String logo, String extra, boolean white) {
    this.id = id;
    this.logo = logo;
    this.white = white;
    this.extra = extra;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CategoryBrand)) return false;
    CategoryBrand that = (CategoryBrand) o;
    // Fields are dereferenced with equals on this side, so id, logo and extra are expected to be
    // non-null.
    if (!this.id.equals(that.id)) return false;
    if (!this.logo.equals(that.logo)) return false;
    if (this.white != that.white) return false;
    if (!this.extra.equals(that.extra)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    int result = this.id.hashCode();
    result = 31 * result + this.logo.hashCode();
    result = 31 * result + (this.white ? 1231 : 1237);
    result = 31 * result + this.extra.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "CategoryBrand(id=" + this.id + ", logo=" + this.logo + ", white=" + this.white + ", extra=" + this.extra + ")";
  }
}
