package com.mivizo.data.provider;

/**
 * Has no methods; the database exposes it through catalog().
 */
public interface CatalogDao {
}
