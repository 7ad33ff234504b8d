package com.mivizo.app

// En TV, con control parental y canales para adultos, ofrece crear un PIN
// una sola vez. La demo no lo ofrece.
internal suspend fun offerPinIfNeeded(
    activity: MainActivity,
    state: androidx.compose.runtime.State<com.mivizo.feature.catalog.SunsetUiState>,
) {
    if (!activity.isTv()) return
    // An adult count of zero or below skips the offer.
    if (state.value.account == null || state.value.isDemo ||
        !state.value.parentalLock || state.value.adultCount <= 0
    ) return
    // This function only reads pin_offered and never sets it.
    if (activity.boot.getBoolean("pin_offered", false)) return
    // Si ya hay un PIN guardado no se ofrece.
    if (activity.model.hasPinNow()) return
    activity.showPinOffer = true
}
