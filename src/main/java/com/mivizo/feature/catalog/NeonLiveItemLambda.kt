/*
 * These builders return composable lambdas that capture the screen state, the actions and the
 * compact flag at build time, so the caller can hand them to a lazy list or flow row as item
 * content. The shelf and settings builders wrap their content in ContentShelf or SettingsGroup
 * under a localized title. parentalButtons chooses each label from the captured state and adds the
 * lock-now button conditionally. To show changed state, the caller must build a new lambda.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

/** "In your catalog" shelf with the featured items. */
internal fun catalogShelfItem(
    uiState: SunsetUiState,
    actions: SunsetActions,
    compact: Boolean,
): @Composable LazyItemScope.() -> Unit = {
    ContentShelf(
        stringResource(R.string.in_your_catalog),
        uiState.featuredItems,
        uiState,
        actions,
        compact,
    )
}

/** "Your account" settings group. */
internal fun accountSettingsItem(
    uiState: SunsetUiState,
    actions: SunsetActions,
    compact: Boolean,
): @Composable LazyItemScope.() -> Unit = {
    SettingsGroup(stringResource(R.string.your_account)) {
        // The inner content receives the same captured state, actions and compact flag as the
        // group around it.
        AccountSettingsContent(uiState, actions, compact)
    }
}

/** Parental lock toggle, PIN button and, while adult content is unlocked, the lock-now button. */
internal fun parentalButtons(
    uiState: SunsetUiState,
    actions: SunsetActions,
    compact: Boolean,
): @Composable FlowRowScope.() -> Unit = {
    val label = stringResource(
        if (uiState.parentalLock) R.string.phone_parental_disable else R.string.phone_parental_enable
    )
    val onToggle = remember(actions, uiState) { { actions.onSetParentalLock(!uiState.parentalLock) } }
    BrandButton(label, onToggle, Modifier, compact, uiState.parentalLock)
    BrandButton(
        stringResource(if (uiState.hasPin) R.string.phone_pin_change else R.string.phone_pin_make),
        actions.onChangePin,
        Modifier,
        compact,
        true,
    )
    if (uiState.adultUnlocked) {
        // This button appears only when the captured state has adultUnlocked set; otherwise the
        // row holds just the toggle and PIN buttons.
        BrandButton(stringResource(R.string.phone_lock_now), actions.onLockAgain, Modifier, compact, true)
    }
}

/** Language settings group. */
internal fun languageSettingsItem(
    actions: SunsetActions,
    compact: Boolean,
    uiState: SunsetUiState,
): @Composable LazyItemScope.() -> Unit = {
    SettingsGroup(stringResource(R.string.language)) {
        // This builder takes its parameters in a different order from the others (actions,
        // compact, uiState) and passes them on in that same order.
        LanguageSettingsContent(actions, compact, uiState)
    }
}
