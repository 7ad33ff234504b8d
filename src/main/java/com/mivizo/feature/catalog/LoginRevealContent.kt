/*
 * Draws either a visibility icon or a hint with a button that opens mirror settings, chosen by
 * classId. In the icon case reveal picks the image and its description; in the other case it is
 * passed straight to BrandButton.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R

internal class LoginRevealContent(
    private val classId: Int,
    private val reveal: Boolean,
) {
    @Composable
    operator fun invoke() {
        when (this.classId){
            0 ->{
                // When reveal is true the icon shows VisibilityOff with the hide description;
                // otherwise it shows Visibility with the show description.
                Icon(
                    imageVector = if (reveal) {
                        Icons.Filled.VisibilityOff
                    } else {
                        Icons.Filled.Visibility
                    },
                    contentDescription = stringResource(if (reveal) R.string.hide else R.string.show)
                )
            }
            else -> {
                // Every classId other than 0 reaches this branch; the current context is captured
                // for openMirrorSettings.
                val context = LocalContext.current
                Text(stringResource(R.string.mirror_hint), color = Muted, fontSize = 14.sp)
                val finiteButton = stringResource(R.string.mirror_button)
                // Keyed on context, so the callback is rebuilt whenever the context changes.
                val onClick: () -> Unit = remember(context) {
                    { openMirrorSettings(context) }
                }
                BrandButton(finiteButton, onClick, Modifier.fillMaxWidth(), reveal, true)
            }
        }
    }
}
