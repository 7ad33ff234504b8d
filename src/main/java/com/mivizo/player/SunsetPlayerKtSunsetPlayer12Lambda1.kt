/*
 * Renders one of three TextButtons, or a banner row, for the player, each bound to the same
 * MutableState. Every click handler is built once with remember, and each one shown sets the state
 * to false. Pressing any button therefore clears the flag, and the banner, which reads that flag,
 * disappears on its next recomposition.
 */
package com.mivizo.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R
import com.mivizo.feature.catalog.`ComposableSingletons$SunsetAppUiKt`

// Dismiss buttons and the reduced-capacity banner of the player; [classId] selects which one is shown.
class SunsetPlayerKtSunsetPlayer12Lambda1(
    val showDiagnosticsDelegate: MutableState<Any?>,
    val classId: Int
) {

    @Composable
    operator fun invoke() {
        when (classId) {
            // remember keeps one handler instance across recompositions instead of allocating a
            // new one each time.
            0 -> TextButton(
                onClick = remember { SunsetPlayerKtSunsetPlayer12Lambda1ExternalSyntheticLambda0(showDiagnosticsDelegate, 0) },
                content = ComposableSingletons.lambda_7
            )
            1 -> TextButton(
                onClick = remember { SunsetPlayerKtExternalSyntheticLambda7(showDiagnosticsDelegate, 28) as () -> Unit },
                content = `ComposableSingletons$SunsetAppUiKt`.lambda_19
            )
            2 -> TextButton(
                onClick = remember { SunsetPlayerKtSunsetPlayer12Lambda1ExternalSyntheticLambda0(showDiagnosticsDelegate, 1) },
                content = ComposableSingletons.lambda_9
            )
            else -> {
                // Reading state here subscribes this composable, so the banner appears or vanishes
                // as the flag changes; a non-Boolean value would throw.
                if (showDiagnosticsDelegate.value as Boolean) {
                    Row(
                        modifier = Modifier.fillMaxWidth().background(Color(4279505950L), RectangleShape).padding(8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Weight 1f lets the message take all the width left after the button,
                        // which pushes the button to the end of the row.
                        Text(stringResource(R.string.sunset_player_capacity_reduced), Modifier.weight(1f), color = Color.White)
                        TextButton(
                            onClick = remember { SunsetPlayerKtSunsetPlayer12Lambda1ExternalSyntheticLambda0(showDiagnosticsDelegate, 4) },
                            content = ComposableSingletons.lambda_2
                        )
                    }
                }
            }
        }
    }
}
