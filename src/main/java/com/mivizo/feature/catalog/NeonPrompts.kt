package com.mivizo.feature.catalog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Campaign
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.MovieFilter
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.mivizo.app.noche.R

// The TV dialogs and first-run prompts: confirm, help, welcome, PIN offer, renewal, provider
// notice and language. Each takes the focus onto its main button when it opens and Back answers
// it the way its dismiss does.

/** The dimmed backdrop with a centred card, as every TV prompt draws it. */
@Composable
private fun NPromptCard(width: Int = 560, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color(0xE60A0A0F)), contentAlignment = Alignment.Center) {
        Column(
            Modifier
                .width(width.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(NPanel)
                .border(1.dp, NOutline, RoundedCornerShape(22.dp))
                .padding(horizontal = 32.dp, vertical = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) { content() }
    }
}

/** A yes/no question: [action] confirms, Cancel or Back dismisses; [info] explains it. */
@Composable
fun NeonConfirm(question: String, action: String, onConfirm: () -> Unit, onDismiss: () -> Unit, info: String? = null) {
    val requester = remember { FocusRequester() }
    LaunchedEffect(Unit) { NeonNoticePromptGrabFocus(requester)() }
    BackHandler(onBack = onDismiss)
    NPromptCard {
        Text(question, style = NType.title, textAlign = TextAlign.Center)
        if (!info.isNullOrBlank()) Text(info, style = NType.caption, textAlign = TextAlign.Center)
        Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            NButton(action, onConfirm, primary = true, focusRequester = requester)
            NButton(stringResource(R.string.cancel), onDismiss)
        }
    }
}

/** The remote's buttons and shortcuts; Back or Close leaves. */
@Composable
fun NeonHelp(onDismiss: () -> Unit) {
    val requester = remember { FocusRequester() }
    LaunchedEffect(Unit) { NeonNoticePromptGrabFocus(requester)() }
    BackHandler(onBack = onDismiss)
    NPromptCard(640) {
        Text(stringResource(R.string.help_row_title), style = NType.title)
        LazyColumn(Modifier.heightIn(max = 420.dp)) { item { HelpShortcutsItem() } }
        NButton(stringResource(R.string.close), onDismiss, primary = true, focusRequester = requester)
    }
}

/** The sample of a notice as the app shows it, on [brush]. */
@Composable
fun NWelcomeNotice(text: String, brush: Brush) {
    Text(
        text,
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(brush).padding(horizontal = 12.dp, vertical = 8.dp),
        style = NType.caption.copy(color = NText, fontWeight = FontWeight.Medium),
        maxLines = 2,
    )
}

/** A card of the welcome: [icon] in [accent], [title], its [lines] and a sample under them. */
@Composable
fun NWelcomeCard(
    modifier: Modifier,
    icon: ImageVector,
    accent: Color,
    title: String,
    lines: List<String>,
    content: @Composable () -> Unit,
) {
    Column(
        modifier.clip(RoundedCornerShape(16.dp)).background(NElevated).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(icon, null, Modifier.size(32.dp), tint = accent)
        Text(title, style = NType.section)
        lines.forEach { Text(it, style = NType.caption) }
        content()
    }
}

/** A wide button of the welcome and the PIN offer: [label] over its [detail]. */
@Composable
fun NWelcomePanel(
    label: String,
    detail: String,
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    NFocus(onClick, modifier, RoundedCornerShape(14.dp), focusRequester, scale = 1.03f) { focused ->
        Column(
            Modifier.fillMaxWidth().background(if (focused) NCyan else NElevated).padding(horizontal = 20.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(label, style = NType.label.copy(color = if (focused) NInk else NText, fontWeight = FontWeight.SemiBold))
            if (detail.isNotBlank()) Text(detail, style = NType.caption.copy(color = if (focused) NInk else NMuted))
        }
    }
}

/** The first-run welcome on TV: what the app does, then one button to start. */
@Composable
fun NeonWelcome(onWelcome: () -> Unit) {
    val requester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        neonWelcomeGrabFocus(requester)
        neonWelcomeGrabDelay { runCatching { requester.requestFocus() } }
    }
    BackHandler(onBack = onWelcome)
    Box(Modifier.fillMaxSize().background(NInk).padding(horizontal = 64.dp, vertical = 48.dp)) {
        Column(verticalArrangement = Arrangement.spacedBy(22.dp)) {
            Text("Te damos la bienvenida a Sunset", style = NType.display)
            Text("Tus canales, películas y series en un solo lugar.", style = NType.body.copy(color = NMuted))
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                NWelcomeCard(
                    Modifier.weight(1f), Icons.Rounded.MovieFilter, NCyan, "Pide lo que falta",
                    listOf("¿No encuentras una película o una serie?", "Pídela y te avisamos cuando llegue."),
                ) { WelcomeNoticeGradient() }
                NWelcomeCard(
                    Modifier.weight(1f), Icons.Rounded.Flag, NMagenta, "Avisa si algo falla",
                    listOf("Desde el reproductor, con el botón de menú.", "El equipo recibe tu aviso al momento."),
                ) { ThanksNotice() }
            }
            NWelcomePanel("Empezar", "Pulsa OK en el mando", requester, onWelcome, Modifier.width(360.dp))
        }
    }
}

/** Offers to protect the adult section with a PIN; Back declines. */
@Composable
fun NeonPinOffer(onAccept: () -> Unit, onDecline: () -> Unit) {
    val requester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        NeonPinOfferGrabFocus(requester)()
        NeonPinOfferDelayGrab { runCatching { requester.requestFocus() } }()
    }
    BackHandler(onBack = onDecline)
    NPromptCard {
        Icon(Icons.Rounded.Lock, null, Modifier.size(44.dp), tint = NCyan)
        Text("¿Proteges el contenido adulto con un PIN?", style = NType.title, textAlign = TextAlign.Center)
        Text("Podrás cambiarlo o quitarlo en Ajustes.", style = NType.caption, textAlign = TextAlign.Center)
        NWelcomePanel("Crear un PIN", "Te lo pediremos al entrar en la sección adulta", requester, onAccept, Modifier.fillMaxWidth())
        NWelcomePanel("Ahora no", "", remember { FocusRequester() }, onDecline, Modifier.fillMaxWidth())
    }
}

/** Tells that the subscription ends in [days] (on [expiry]); OK or Back closes. */
@Composable
fun NeonRenewalPrompt(days: Int, expiry: String, onClose: () -> Unit) {
    val requester = remember { FocusRequester() }
    // The focus is held while the prompt is open, so the home drawing behind it does not take it back.
    LaunchedEffect(Unit) {
        NeonRenewalPromptGrabFocus(requester)()
        NeonRenewalPromptDelayGrab { runCatching { requester.requestFocus(); requester.captureFocus() } }()
    }
    BackHandler(onBack = onClose)
    NPromptCard {
        Icon(Icons.Rounded.Schedule, null, Modifier.size(48.dp), tint = NSoon)
        Text(stringResource(R.string.renewal_prompt_title), style = NType.title, textAlign = TextAlign.Center)
        Text(
            renewalPromptChip(days, expiry),
            Modifier.clip(RoundedCornerShape(50)).background(NSoon).padding(horizontal = 16.dp, vertical = 6.dp),
            style = NType.label.copy(color = NInk, fontWeight = FontWeight.Bold),
        )
        Text(stringResource(R.string.renewal_prompt_body), style = NType.caption, textAlign = TextAlign.Center)
        NButton(stringResource(R.string.renewal_prompt_ok), onClose, primary = true, focusRequester = requester)
    }
}

/** A notice of the provider: [title] (or the default one) and its [text]; OK or Back closes. */
@Composable
fun NeonNoticePrompt(title: String, text: String, onClose: () -> Unit) {
    val requester = remember { FocusRequester() }
    // The focus is held while the prompt is open, so the home drawing behind it does not take it back.
    LaunchedEffect(Unit) {
        NeonNoticePromptGrabFocus(requester)()
        grabAfterDelay { runCatching { requester.requestFocus(); requester.captureFocus() } }
    }
    BackHandler(onBack = onClose)
    NPromptCard(640) {
        Icon(Icons.Rounded.Campaign, null, Modifier.size(44.dp), tint = NMagenta)
        Text(title.ifBlank { stringResource(R.string.notice_default_title) }, style = NType.title, textAlign = TextAlign.Center)
        Text(
            text,
            Modifier.heightIn(max = 300.dp).verticalScroll(rememberScrollState()),
            style = NType.body,
            textAlign = TextAlign.Center,
        )
        NButton(stringResource(R.string.modal_ok), onClose, primary = true, focusRequester = requester)
    }
}

/** Asks for the app's language; Back keeps [current]. */
@Composable
fun NeonLanguagePrompt(current: String, onPick: (String) -> Unit) {
    val requester = remember { FocusRequester() }
    // The focus is held until a key is pressed, so the login drawing behind it does not take it;
    // the key frees it, so the remote can reach the other language.
    LaunchedEffect(Unit) {
        focusWithRetry(requester)
        runCatching { requester.captureFocus() }
        delayedGrab { runCatching { requester.requestFocus(); requester.captureFocus() } }
    }
    BackHandler { onPick(current) }
    NPromptCard(480) {
        Icon(Icons.Rounded.Language, null, Modifier.size(44.dp), tint = NCyan)
        Text("Elige tu idioma", style = NType.title)
        Text("Choose your language", style = NType.caption)
        for ((code, label) in listOf("es" to "Español", "en" to "English")) {
            NButton(
                label, { onPick(code) }, Modifier.fillMaxWidth().onPreviewKeyEvent { requester.freeFocus(); false },
                primary = code == current,
                focusRequester = if (code == current) requester else null,
            )
        }
    }
}
