/*
 * Draws the TV sign-in screen and keeps all of its editable state in remembered Compose state:
 * server URL, user, password, column cursor, open keyboard field, keyboard row and column, letter
 * case, password visibility and the exit toolbar. On each composition NeonLogin rebuilds the
 * sign-in, open-field, confirm and key-routing callbacks from that state. The remote modifier
 * sends Back and Escape to the local back handler and every other key to the key router. The left
 * column draws one frame per step, and the step numbers of saved accounts and the demo entry shift
 * with the account count. The right pane shows the keyboard of the open field or the QR panel; the
 * helper composables only draw what they are given, except the keyboard's text field, which writes
 * into the state it receives.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivizo.app.noche.R
import com.mivizo.core.ServerUrlInput

// The TV login, driven by the D-pad alone: a column of steps (server, user, password, enter, QR
// code, saved accounts, demo) and an on-screen keyboard for the field being written. The key
// handler is NeonTvUiKtExternalSyntheticLambda59; OK on a field opens it (NeonTvUiLambda56), the
// keyboard's ✓ moves on (NeonTvUiLambda57) and "Entrar" signs in (NeonTvUiKtExternalSyntheticLambda51).

/**
 * The keyboard of field [field]: [LOGIN_KEYS], with ":" and ↺ (back to the preset server) for
 * the server and 👁 (show the password) for the password.
 */
private fun loginKeys(field: Int?): List<List<String>> = when (field) {
    // For the server (field 0), ":" and the reset key are appended to the first row only, and the
    // later rows are the same as LOGIN_KEYS. A cursor on row 1 or below therefore lands on the
    // same key for every field.
    0 -> listOf(LOGIN_KEYS[0] + listOf(":", "\u21ba")) + LOGIN_KEYS.drop(1)
    // The password (field 2) gets one extra key at the end of the first row. The user (field 1)
    // and a closed keyboard (null) fall to the plain LOGIN_KEYS.
    2 -> listOf(LOGIN_KEYS[0] + "\ud83d\udc41") + LOGIN_KEYS.drop(1)
    else -> LOGIN_KEYS
}

/** Step of the "Entrar" button; the QR code follows it and the saved accounts start after that. */
private const val STEP_ENTER = 3
private const val STEP_QR = 4
/**
 * Saved account i sits at step STEP_ACCOUNTS + i. With two accounts they are steps 5 and 6, and
 * the demo entry becomes step 7.
 */
private const val STEP_ACCOUNTS = 5

/**
 * Each setter writes its value into a Compose state holder, so every reader recomposes. The
 * Boolean setters take the state first, and the Int setters take the value first.
 */
internal fun setLoginFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setLoginStep(step: Int, state: MutableIntState) { state.intValue = step }
internal fun setLoginStage(stage: Int, state: MutableIntState) { state.intValue = stage }
internal fun setLoginPhase(phase: Int, state: MutableIntState) { state.intValue = phase }
internal fun setLoginBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

@Composable
fun NeonLogin(state: SunsetUiState, actions: SunsetActions, onExit: () -> Unit) {
    // A blank preset means there is no built-in server, so the server row starts shown.
    val preset = state.presetServerUrl
    // The last server used wins. A blank last URL falls back to the preset.
    val server = remember { mutableStateOf(state.lastServerUrl.ifBlank { preset }) }
    // The server row shows when no server is preset, when another one was used last, or after
    // five presses of Up on the first row.
    val serverShown = remember { mutableStateOf(preset.isBlank() || server.value != preset) }
    // While true, the server field gets a magenta border and an error line. The sign-in, open and
    // confirm callbacks receive this state.
    val serverError = remember { mutableStateOf(false) }
    // Holds the server text to put back when Back closes the server keyboard, so an abandoned edit
    // is undone.
    val serverBefore = remember { mutableStateOf(server.value) }
    val user = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Column cursor. It starts on the user field when the server row is hidden and on the server
    // row otherwise.
    val step = remember { mutableIntStateOf(if (serverShown.value) 0 else 1) }
    // Index of the field whose keyboard is open (0 server, 1 user, 2 password), or null. It picks
    // both the key layout and the state that the keyboard edits.
    val editing = remember { mutableStateOf<Int?>(null) }
    // Keyboard cursor. It starts at row 1, column 0, and is handed to the key router, which moves
    // it over the grid from loginKeys.
    val row = remember { mutableIntStateOf(1) }
    val col = remember { mutableIntStateOf(0) }
    val upper = remember { mutableStateOf(false) }
    val showPassword = remember { mutableStateOf(false) }
    // Counter for the Up presses that reveal the server row. It is handed to the key router, which
    // does the counting.
    val upPresses = remember { mutableIntStateOf(0) }
    val toolbar = remember { mutableStateOf(false) }
    // Toolbar cursor: 0 is "Salir de la app" and 1 is "Volver al formulario". Opening the toolbar
    // resets it to 1, so an accidental Back does not land on exit.
    val toolbarIndex = remember { mutableIntStateOf(1) }
    val accounts = state.savedAccounts
    // The demo entry follows the last account. With no accounts it is step 5, and with three
    // accounts it is step 8.
    val demoStep = STEP_ACCOUNTS + accounts.size
    // The server is valid when its trimmed text equals the preset, even if normalize would reject
    // it, or when ServerUrlInput.normalize returns a non-null value. The result is recomputed on
    // every composition and passed by value to the callbacks below.
    val serverValid = server.value.trim() == preset || ServerUrlInput.normalize(server.value) != null

    // Leaving the login screen closes a QR session that is still open.
    DisposableEffect(Unit, effect = NeonTvUiLambda54(actions, 0))

    // Receives serverValid and the states. The "Entrar" step and the confirm callback both reach
    // it through the lambda wrapper.
    val login = NeonTvUiKtExternalSyntheticLambda51(
        serverValid, state, actions, serverShown, serverError, step, user, password, server, preset,
    )
    val open = NeonTvUiLambda56(preset, step, editing, row, col, serverError, serverShown, server, serverBefore)
    // Receives the open callback and a wrapper that calls login, so confirming the last field can
    // go straight to sign-in.
    val confirm = NeonTvUiLambda57(preset, open, serverValid, { login() }, editing, server, serverError, step)
    // Receives the key layout of the currently open field, so its row and column index the same
    // grid that LoginKeyboard draws. It also gets the first step (0 with the server row, 1
    // without) and demoStep as the column's ends.
    val keys = NeonTvUiKtExternalSyntheticLambda59(
        onExit, loginKeys(editing.value), preset, confirm,
        if (serverShown.value) 0 else 1, demoStep, open, { login() }, STEP_QR,
        state, actions, accounts, STEP_ACCOUNTS,
        toolbar, toolbarIndex, editing, row, col, server, user, password, upper, serverShown, step,
        serverBefore, showPassword, serverShown, upPresses, state.qrLoginAvailable,
    )
    // Back acts in a fixed order: the open keyboard first, then a QR session, then the toolbar. On
    // a bare form it opens the toolbar instead of exiting, and a second Back closes it again.
    val back = {
        val field = editing.value
        when {
            // Back on the keyboard closes it; the server gets back what it held before.
            field != null -> {
                // Only the server is restored. User and password keep what was typed when Back
                // closes their keyboard.
                if (field == 0) server.value = serverBefore.value
                editing.value = null
            }
            // A running QR session is closed through onQrLogin with false and null.
            state.qrLogin != null -> actions.onQrLogin(false, null)
            toolbar.value -> toolbar.value = false
            else -> {
                toolbar.value = true
                toolbarIndex.intValue = 1
            }
        }
    }

    // Back and Escape are always consumed. For any other key the router's result decides whether
    // the key is consumed.
    Box(
        Modifier.fillMaxSize().background(NInk).remote("login") { key ->
            if (key == Key.Back || key == Key.Escape) {
                back()
                true
            } else keys(key)
        },
    ) {
        Row(Modifier.fillMaxSize().padding(horizontal = 64.dp, vertical = 40.dp), horizontalArrangement = Arrangement.spacedBy(48.dp)) {
            Column(Modifier.width(520.dp).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Image(painterResource(R.drawable.sunset_brand), null, Modifier.size(72.dp))
                Text("Inicia sesión", style = NType.display)
                Text("Usa las flechas del mando y OK para escribir.", style = NType.caption)
                // When hidden, the server row takes no space and the user field moves to the top.
                if (serverShown.value) {
                    NLoginField(
                        "Servidor", server.value, step.intValue == 0,
                        error = if (serverError.value) "Revisa la dirección del servidor" else null,
                    )
                }
                NLoginField("Usuario", user.value, step.intValue == 1)
                // Dots are shown unless the password has been made visible from its keyboard.
                NLoginField("Contraseña", password.value, step.intValue == 2, masked = !showPassword.value, hint = "→ mostrar u ocultar")
                LoginStepFrame(step.intValue == STEP_ENTER) {
                    // The button looks enabled only when user and password both hold
                    // non-whitespace text. state.loading adds a spinner.
                    NLoginButton("Entrar", user.value.isNotBlank() && password.value.isNotBlank(), state.loading)
                }
                LoginStepFrame(step.intValue == STEP_QR) {
                    Text("Entrar con un código QR", Modifier.padding(horizontal = 16.dp, vertical = 10.dp), style = NType.label)
                }
                accounts.forEachIndexed { index, account ->
                    LoginStepFrame(step.intValue == STEP_ACCOUNTS + index) {
                        Text(account.label, Modifier.padding(horizontal = 16.dp, vertical = 10.dp), style = NType.label)
                    }
                }
                LoginStepFrame(step.intValue == demoStep) {
                    Text("Probar la demo", Modifier.padding(horizontal = 16.dp, vertical = 10.dp), style = NType.label)
                }
                // A sign-in error from the state appears under the column in magenta.
                state.error?.let { Text(it, style = NType.caption.copy(color = NMagenta)) }
            }
            Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                // The open keyboard takes priority over the QR panel. With neither present the
                // right pane stays empty.
                val field = editing.value
                val qr = state.qrLogin
                when {
                    field != null -> LoginKeyboard(
                        when (field) { 0 -> "Servidor"; 1 -> "Usuario"; else -> "Contraseña" },
                        when (field) { 0 -> server; 1 -> user; else -> password },
                        loginKeys(field), row.intValue, col.intValue, upper.value,
                    )
                    qr != null -> NQrPanel(qr)
                }
            }
        }
        // The toolbar overlays the top-right corner without moving the form.
        if (toolbar.value) {
            Column(
                Modifier.align(Alignment.TopEnd).padding(32.dp).clip(RoundedCornerShape(14.dp)).background(NPanel).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The entry whose index equals toolbarIndex is framed.
                listOf("Salir de la app", "Volver al formulario").forEachIndexed { index, label ->
                    LoginStepFrame(toolbarIndex.intValue == index) {
                        Text(label, Modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = NType.label)
                    }
                }
            }
        }
    }
}

/** A step of the login column, edged in cyan while the D-pad cursor is on it. */
@Composable
private fun LoginStepFrame(selected: Boolean, content: @Composable () -> Unit) {
    // An unselected step keeps a transparent background and border, so only the colours change
    // when the cursor moves.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) NElevated else Color.Transparent)
            .border(2.dp, if (selected) NCyan else Color.Transparent, RoundedCornerShape(12.dp)),
    ) { content() }
}

/** The on-screen keyboard of [label]: its text as typed and the key grid with the cursor. */
@Composable
private fun LoginKeyboard(label: String, text: MutableState<String>, rows: List<List<String>>, row: Int, col: Int, upper: Boolean) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The text also goes into a real BasicTextField, so a system keyboard can edit the same
        // state.
        SunsetField(label, { text.value = it }, text.value)
        rows.forEachIndexed { r, keys ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                keys.forEachIndexed { c, key ->
                    val on = r == row && c == col
                    Box(
                        Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)).background(if (on) NCyan else NElevated),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Only single-character keys follow the upper-case flag. Multi-character
                        // labels are drawn as they are.
                        Text(if (upper && key.length == 1) key.uppercase() else key, style = NType.label.copy(color = if (on) NInk else NText))
                    }
                }
            }
        }
    }
}

/** A login field as a row: [label] over the [value] (dots when [masked]), cyan while [focused]. */
@Composable
fun NLoginField(
    label: String,
    value: String,
    focused: Boolean,
    masked: Boolean = false,
    enabled: Boolean = true,
    hint: String? = null,
    error: String? = null,
    loading: Boolean = false,
    compact: Boolean = false,
) {
    val shape = RoundedCornerShape(12.dp)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (focused) NElevated else NPanel)
            .border(2.dp, if (error != null) NMagenta else if (focused) NCyan else NOutline, shape)
            .padding(horizontal = 16.dp, vertical = if (compact) 6.dp else 10.dp),
    ) {
        Text(label, style = NType.caption.copy(color = if (enabled) NMuted else NOutline))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Masking shows one dot per character, for example three dots for "abc", so the length
            // stays visible.
            val shown = if (masked) "•".repeat(value.length) else value
            // An empty value is drawn as a space, so the row keeps its line height.
            Text(shown.ifEmpty { " " }, Modifier.weight(1f), style = NType.label, maxLines = 1)
            if (loading) CircularProgressIndicator(Modifier.size(16.dp), color = NCyan, strokeWidth = 2.dp)
        }
        // An error hides the hint, and the hint shows only while the field is focused.
        if (error != null) Text(error, style = NType.caption.copy(color = NMagenta))
        else if (hint != null && focused) Text(hint, style = NType.caption)
    }
}

/** The sign-in button of the login column; a spinner while [loading]. */
@Composable
fun NLoginButton(label: String, enabled: Boolean = true, loading: Boolean = false) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (enabled) NCyan else NElevated)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner sits to the left of the label inside the same centred row.
        if (loading) CircularProgressIndicator(Modifier.size(18.dp).padding(end = 8.dp), color = NInk, strokeWidth = 2.dp)
        Text(label, style = NType.label.copy(color = if (enabled) NInk else NMuted, fontWeight = FontWeight.SemiBold))
    }
}

/** A one-line text field in the TV style; [value] is what it holds. */
@Composable
fun SunsetField(
    label: String,
    onValueChange: (String) -> Unit,
    value: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    Column(Modifier.width(560.dp)) {
        Text(label, style = NType.caption)
        // The field is single-line, and the label doubles as its accessibility description.
        BasicTextField(
            value,
            onValueChange,
            Modifier
                .fillMaxWidth()
                .semantics { contentDescription = label }
                .clip(RoundedCornerShape(10.dp))
                .background(NPanel)
                .border(1.dp, NOutline, RoundedCornerShape(10.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp),
            textStyle = NType.label,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            cursorBrush = SolidColor(NCyan),
        )
    }
}

/**
 * The QR login panel: the code to scan, the page to open and the code to type there, with the
 * session's status.
 */
@Composable
fun NQrPanel(qr: QrLoginUi) {
    Column(
        Modifier.clip(RoundedCornerShape(18.dp)).background(NPanel).padding(28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Entra desde tu móvil", style = NType.title)
        // The matrix is drawn only when size is positive and modules holds at least size² entries,
        // for example 441 for a size of 21. A short list falls through instead of indexing past
        // its end.
        if (qr.size > 0 && qr.modules.size >= qr.size * qr.size) {
            Canvas(Modifier.size(180.dp).background(Color.White).padding(12.dp)) {
                // The cell size comes from the width left after the 12 dp padding: 180 − 24 = 156
                // dp, divided by 21 gives about 7.43 dp per module.
                val cell = size.width / qr.size
                for (y in 0 until qr.size) for (x in 0 until qr.size) {
                    // Modules are row-major, so module (x, y) is at y × size + x. Only true
                    // modules are painted black over the white background.
                    if (qr.modules[y * qr.size + x]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
                }
            }
        } else if (qr.status == QrLoginUi.Status.STARTING) {
            Box(Modifier.size(180.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = NCyan)
            }
        }
        Text("Abre ${qr.page} y escribe el código", style = NType.caption, textAlign = TextAlign.Center)
        // The code line is skipped while the code is empty, so no blank highlighted line appears.
        if (qr.code.isNotEmpty()) Text(qr.code, style = NType.title.copy(letterSpacing = 3.sp, color = NCyan), maxLines = 1)
        // The when covers every status, so each state of the session has its own status line.
        val status = when (qr.status) {
            QrLoginUi.Status.STARTING -> "Preparando el código…"
            QrLoginUi.Status.WAITING -> "Esperando a que confirmes en el móvil"
            QrLoginUi.Status.SCANNED -> "Código leído; confirma en el móvil"
            QrLoginUi.Status.SUCCESS -> "Listo, entrando…"
            QrLoginUi.Status.EXPIRED -> "El código caducó. Vuelve a pedir uno."
            QrLoginUi.Status.OFFLINE -> "Sin conexión con el servicio de enlace"
            QrLoginUi.Status.ERROR -> "No se pudo enlazar"
        }
        // A minimum height keeps the panel from shrinking as status texts change length.
        Text(status, Modifier.heightIn(min = 22.dp), style = NType.caption, textAlign = TextAlign.Center)
    }
}
