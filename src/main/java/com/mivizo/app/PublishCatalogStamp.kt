package com.mivizo.app

import com.mivizo.core.CatalogSnapshot

/** VOD stamp of the catalog, computed from its items only. */
private fun MainViewModel.catalogStamp(catalog: CatalogSnapshot) = vodStampOf(catalog.items)
