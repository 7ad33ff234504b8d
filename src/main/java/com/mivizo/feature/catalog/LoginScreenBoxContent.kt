/*
 * Draws the sign-in screen inside a size-aware box and picks a side-by-side or stacked layout from
 * the available width. The caller owns the four MutableState holders. Content reads their current
 * values and gives the form lambdas that write back to them, so typing, label edits and the reveal
 * toggle recompose this view. Both layouts pass LoginForm the same values, and canLogin and submit
 * go through unchanged.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

/**
 * Content is an extension on BoxWithConstraintsScope, so it can only be called inside
 * BoxWithConstraints, where maxWidth is known.
 */
internal class LoginScreenBoxContent(
    val state: SunsetUiState,
    val actions: SunsetActions,
    val isTv: Boolean,
    val label: MutableState<String>,
    val reveal: MutableState<Boolean>,
    val canLogin: Boolean,
    val submit: () -> Unit,
    val username: MutableState<String>,
    val password: MutableState<String>
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // The breakpoint is inclusive: a 760dp box gets the two-pane row and a 759dp box gets the
        // stacked column. Crossing it swaps branches, which drops the scroll state and remembered
        // lambdas of the old branch and creates them anew.
        val wideLogin = maxWidth >= 760.dp
        val modifier = Modifier.fillMaxSize()
        // It is emitted first, so the layout emitted after it in the same box is drawn on top of
        // it.
        NeonAtmosphere(modifier)
        if (wideLogin) {
            // Wide layout: brand hero on the left, the sign-in form
            // on the right rather than a stacked layout.
            Row(
                modifier = modifier.padding(horizontal = 56.dp, vertical = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(56.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The hero column takes an equal weighted share of the row with the form and does
                // not scroll. At full width the image is capped at 540dp, so its 4:3 ratio gives
                // it a height of 405dp.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Brand artwork, proportions preserved, at a size that
                    // fits the wide login pane.
                    Image(
                        painterResource(R.drawable.sunset_brand),
                        contentDescription = stringResource(R.string.brand_logo),
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(max = 540.dp)
                            .aspectRatio(4f / 3f),
                        contentScale = ContentScale.Fit
                    )
                    Text(
                        stringResource(R.string.login_tagline),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        stringResource(R.string.login_subtitle),
                        color = Muted,
                        modifier = Modifier.padding(top = 14.dp)
                    )
                }
                // Only the form scrolls in this layout, at no more than 420dp wide within its
                // share. The lambdas are remembered so recompositions pass the same instances. The
                // label and reveal lambdas are rebuilt only for a different state holder, and
                // onReveal flips the current value rather than taking a new one.
                LoginForm(
                    modifier = Modifier
                        .widthIn(max = 420.dp)
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    state = state,
                    actions = actions,
                    isTv = isTv,
                    username = username.value,
                    onUsername = remember { { it: String -> username.value = it } },
                    password = password.value,
                    onPassword = remember { { it: String -> password.value = it } },
                    label = label.value,
                    onLabel = remember(label) { { it: String -> label.value = it } },
                    reveal = reveal.value,
                    onReveal = remember(reveal) { { reveal.value = !reveal.value } },
                    canLogin = canLogin,
                    onLogin = submit
                )
            }
        } else {
        // In the stacked layout the whole column scrolls, so the logo and form move together, and
        // the logo box keeps a fixed size whatever the width.
        Column(
            modifier = modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Brand artwork, proportions preserved, at a fixed size
            // within the narrow login column.
            Image(
                painterResource(R.drawable.sunset_brand),
                contentDescription = stringResource(R.string.brand_logo),
                modifier = Modifier.width(260.dp).height(186.dp),
                contentScale = ContentScale.Fit
            )
            // The form spans the column up to 480dp, a wider cap than the 420dp of the two-pane
            // layout.
            LoginForm(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 480.dp),
                state = state,
                actions = actions,
                isTv = isTv,
                username = username.value,
                onUsername = remember { { it: String -> username.value = it } },
                password = password.value,
                onPassword = remember { { it: String -> password.value = it } },
                label = label.value,
                onLabel = remember(label) { { it: String -> label.value = it } },
                reveal = reveal.value,
                onReveal = remember(reveal) { { reveal.value = !reveal.value } },
                canLogin = canLogin,
                onLogin = submit
            )
        }
        } // else (narrow layout)
    }
}
