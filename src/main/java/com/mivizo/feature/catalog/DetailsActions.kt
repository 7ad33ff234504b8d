/*
 * Renders the closing part of the catalog details list as either an empty-state block wired to
 * actions.onRefresh or a single close button that calls actions.onDismissDetails.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

// kind 0 shows the empty catalog state, any other value a close button.
@Composable
internal fun LazyItemScope.DetailsActions(actions: SunsetActions, isTv: Boolean, kind: Int) {
    when (kind) {
        0 -> EmptyState(R.string.catalog_empty, R.string.catalog_empty_hint, actions.onRefresh, isTv)
        else -> Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            BrandButton(stringResource(R.string.close), actions.onDismissDetails, Modifier, isTv, true)
        }
    }
}
