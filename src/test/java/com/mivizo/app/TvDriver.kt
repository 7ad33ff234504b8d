package com.mivizo.app

import android.content.Context
import android.view.KeyEvent.KEYCODE_DPAD_CENTER as OK
import android.view.KeyEvent.KEYCODE_DPAD_DOWN as DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT as LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT as RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP as UP
import com.mivizo.feature.catalog.LOGIN_KEYS
import org.junit.Assert.assertTrue

// The TV tests' steps: the TV start on the preset server (the provider stand-in on 8080), the remote's keys and the
// login's on-screen keyboard.

/** A TV start past the first run (intro, language, welcome and the provider's notices seen), on the login. */
fun tvStart(before: (Context) -> Unit = {}): AppDriver =
    AppDriver.start(tv = true, port = 8080, pastFirstRun = true) {
        it.getSharedPreferences("sunset_boot", Context.MODE_PRIVATE).edit()
            .putString("notice_seen_1", "visto").putString("notice_seen_4", "visto").commit()
        before(it)
    }.also { assertTrue(it.waitForText("Inicia sesión")) }

/** Signed in by D-pad with the stand-in's account, on the home screen. */
fun tvHome(before: (Context) -> Unit = {}): AppDriver = tvStart(before).also { app ->
    app.login()
    if (!app.waitForText("Reproducir", 20_000)) app.close().also { error("no home: ${app.texts()}") }
}

val AppDriver.model get() = (activity as MainActivity).model

val AppDriver.state get() = model.state.value

fun AppDriver.keys(vararg codes: Int) = codes.forEach { key(it) }

/** On the open keyboard (cursor on "a"): [erase] presses of ⌫, then [text], then ✓. */
fun AppDriver.write(text: String, erase: Int = 0) {
    var r = 1
    var c = 0
    val at = { ch: String -> LOGIN_KEYS.indexOfFirst { ch in it }.let { it to LOGIN_KEYS[it].indexOf(ch) } }
    for ((target, presses) in listOf(at("⌫") to erase) + text.map { at("$it") to 1 } + (at("✓") to 1)) {
        while (r != target.first) key(if (r < target.first) DOWN.also { r++ } else UP.also { r-- })
        while (c != target.second) key(if (c < target.second) RIGHT.also { c++ } else LEFT.also { c-- })
        repeat(presses) { key(OK) }
    }
}

/** From the user row: OK opens its keyboard; ✓ goes on to the password, whose ✓ signs in; then the catalog. */
fun AppDriver.login(user: String = "sol", password: String = "ocaso-2024") {
    key(OK)
    write(user)
    write(password)
}
