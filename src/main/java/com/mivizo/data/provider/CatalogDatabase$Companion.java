package com.mivizo.data.provider;

/**
 * Has no members; the migrations are static fields of CatalogDatabase.
 */
public final class CatalogDatabase$Companion {
}
