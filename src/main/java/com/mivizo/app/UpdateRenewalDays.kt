package com.mivizo.app

// Días que faltan para que venza la suscripción (solo de 0 a 3). No se
// muestra si el aviso ya se vio hoy para esta cuenta.
internal fun updateRenewalDays(
    activity: MainActivity,
    expiresAt: Long?,
    state: androidx.compose.runtime.State<com.mivizo.feature.catalog.SunsetUiState>,
) {
    val computed = run {
        val acct = state.value.account ?: return@run null
        if (state.value.isDemo) return@run null
        val nowSec = System.currentTimeMillis() / 1000
        val tzSec = java.util.TimeZone.getDefault()
            .getOffset(nowSec * 1000L) / 1000
        val seen = activity.boot.getString("renewal_seen", null)
        // Diferencia en días de calendario locales.
        val days = expiresAt
            ?.takeIf { it > 0 }
            ?.let { Math.floorDiv(it + tzSec, 86400L) -
                    Math.floorDiv(nowSec + tzSec, 86400L) }
        // Expiry at 09:00 tomorrow with now 22:00 today gives 1, though under a day remains. Null,
        // zero or past expiry shows nothing.
        val offered = days?.takeIf { it in 0..3 }?.toInt()
            ?: return@run null
        // The key is account id plus local day number, so the notice returns the next day or for
        // another account.
        if (seen == "${acct.id}|${Math.floorDiv(nowSec + tzSec, 86400L)}") {
            return@run null
        }
        offered
    }
    activity.renewalDays = computed
}
