/*
 * Shows the parental PIN prompt. PinDialog picks a title from state.pinMode and keeps the typed
 * PIN in state remembered per mode, and PinDialogContent draws the masked field, the wrong-PIN
 * notice and the two buttons. That one MutableState is shared by the field's change handler, the
 * accept button's enabled check and submit, which sends the text through actions.onPin. Closing
 * goes through actions.onDismissPin, both from cancel and as the dismiss action handed to
 * LocalizedDialog.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.mivizo.app.noche.R
import com.mivizo.player.SunsetPlayerKtExternalSyntheticLambda4

/**
 * The phone's parental PIN dialog (SunsetAppUiKtPinDialog1.kt is its decompiled content): title by
 * [SunsetUiState.pinMode], a masked field of up to six digits, the wrong-PIN notice, accept
 * (from four digits on) and cancel.
 */
@Composable
fun PinDialog(state: SunsetUiState, actions: SunsetActions, isTv: Boolean) {
    // A new mode (e.g. the new PIN after the current one) starts with an empty field.
    val pin = remember(state.pinMode) { mutableStateOf<Any?>("") }
    // Any unlisted mode, including the plain unlock, gets the generic prompt, as on the TV.
    val title = when (state.pinMode) {
        "create" -> "Crea tu PIN"
        "change_old" -> "Escribe tu PIN actual"
        "change_new" -> "Escribe el PIN nuevo"
        "disable" -> "PIN para desactivar el bloqueo"
        else -> "Escribe tu PIN"
    }
    // The dismiss action is the same one cancel uses, so both ways out reach actions.onDismissPin.
    LocalizedDialog(actions.onDismissPin, DialogProperties()) {
        Surface(shape = RoundedCornerShape(22.dp), color = Ink, contentColor = Color.White, border = BorderStroke(1.dp, Outline)) {
            // "PIN" becomes the field's content description for screen readers, since the field
            // has no visible label.
            PinDialogContent(title, "PIN", actions, pin, state, isTv)
        }
    }
}

/**
 * Lays out title, hint, field, notice and buttons; pin is the same state PinDialog remembers, so a
 * new mode also resets what this shows.
 */
@Composable
private fun PinDialogContent(
    title: String,
    pinLabel: String,
    actions: SunsetActions,
    pin: MutableState<Any?>,
    state: SunsetUiState,
    isTv: Boolean,
) {
    Column(Modifier.padding(22.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Text(title, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.phone_pin_hint), color = Muted, fontSize = 13.sp)
        // Reads pin.value when called, not when remembered, so both the accept button and the
        // keyboard's Done send the text typed at that moment.
        val submit = remember(actions, pin) { { actions.onPin(pin.value as String) } }
        OutlinedTextField(
            value = pin.value as String,
            // Only digits, at most six; anything else keeps the previous value.
            onValueChange = remember(pin) { SunsetPlayerKtExternalSyntheticLambda4(pin, 21).let { change -> { code: String -> change(code) } } },
            modifier = Modifier.fillMaxWidth().semantics { contentDescription = pinLabel },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = Cyan, unfocusedBorderColor = Outline, cursorColor = Cyan,
                focusedTextColor = Color.White, unfocusedTextColor = Color.White,
            ),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
        )
        // The notice follows state.pinError only; the typed PIN stays, since pin resets only on a
        // new pinMode.
        if (state.pinError) ErrorNotice(stringResource(R.string.phone_pin_wrong))
        // The keyboard's Done submits whatever is typed; only the accept button waits for the
        // length below.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // El PIN se acepta recién con al menos 4 dígitos.
            BrandButton(stringResource(R.string.phone_accept), submit, Modifier.weight(1f), isTv, false, (pin.value as String).length >= 4)
            // Cancel calls onDismissPin directly and sends nothing to onPin.
            BrandButton(stringResource(R.string.cancel), actions.onDismissPin, Modifier.weight(1f), isTv, true)
        }
    }
}
