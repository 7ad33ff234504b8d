/*
 * An unchecked exception type that carries only a caller-supplied message.
 */
package com.mivizo.app

class CatalogWithoutVod(message: String) : RuntimeException(message)
