package com.mivizo.app

// Pide elegir idioma solo si nunca se preguntó y aún no hay uno elegido.
internal suspend fun askLanguageIfNeeded(activity: MainActivity) {
    val asked = activity.boot.getBoolean("language_asked", false)
    val chosen = activity.model.languageChosen()
    // A stored flag or an existing choice each suppresses the prompt.
    activity.askLanguage = !asked && !chosen
}
