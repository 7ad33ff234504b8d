/*
 * Lazy-list heading with the program_guide string in bold Cyan, at the default size and with no
 * padding.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import com.mivizo.app.noche.R

@Composable
fun LazyItemScope.ProgramGuideItem() = Text(stringResource(R.string.program_guide), color = Cyan, fontWeight = FontWeight.Bold)
