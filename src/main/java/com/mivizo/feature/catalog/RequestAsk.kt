package com.mivizo.feature.catalog

import androidx.annotation.StringRes
import com.mivizo.app.noche.R

/**
 * What a request asks for. [code] goes on the wire after the kind ("tv-eps"); the title itself has
 * no code, so its wire kind is the plain kind. [label] names the option on screen.
 */
enum class RequestAsk(val code: String, @StringRes val label: Int) {
    TITLE("", R.string.request_ask_title),
    EPISODES("eps", R.string.request_ask_episodes),
    SPANISH("es", R.string.request_ask_spanish),
    ENGLISH("en", R.string.request_ask_english),
}
