/*
 * Uses the same string, padding, size and weight as RenewalPromptOkButtonText, so the two look the
 * same. A style change made in one is not picked up by the other.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

@Composable
fun RowScope.RenewalPromptOkButtonTextCopy() = Text(stringResource(R.string.renewal_prompt_ok), modifier = Modifier.padding(horizontal = 0.dp, vertical = 6.dp), fontSize = 16.sp, fontWeight = FontWeight.Bold)
