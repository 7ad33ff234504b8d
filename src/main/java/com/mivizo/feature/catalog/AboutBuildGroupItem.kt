/*
 * Wraps AboutSection in a SettingsGroup titled with the about_this_build string, as a single
 * lazy-list item.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.AboutBuildGroupItem() { SettingsGroup(stringResource(R.string.about_this_build)) { AboutSection() } }
