package com.mivizo.data.provider

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.ProviderFailure

internal suspend fun SunsetRepository.epg(account: Account, item: CatalogItem): List<EpgProgram> = try {
    api.epg(account.credentials, item)
  } catch (_: ProviderFailure.NotFound) {
    // NotFound means no schedule; any other failure still propagates.
    emptyList()
  }
