/*
 * Shows the app version when it can be read, then the two attribution lines in the muted colour at
 * 13sp.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

@Composable
fun AboutSection() {
    // The remember block runs the package lookup once while this stays in composition, not again
    // on each recomposition.
    val context = LocalContext.current
    // versionName sin sufijo ("1.0.z-abc" → "1.0.z").
    val version = remember { runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty().substringBefore('-') }
    // A failed lookup or a null versionName becomes an empty string, so the version line is left
    // out. A name with no '-' is kept whole, so "1.0.z" stays "1.0.z".
    if (version.isNotBlank()) Text(stringResource(R.string.phone_about_version, version), color = Color.White, fontSize = 14.sp)
    Text(stringResource(R.string.tmdb_attribution), color = Muted, fontSize = 13.sp)
    Text(stringResource(R.string.sportsdb_attribution), color = Muted, fontSize = 13.sp)
}
