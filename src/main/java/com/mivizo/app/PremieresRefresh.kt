package com.mivizo.app

import android.app.Application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Descarga la lista de estrenos y la publica en el estado. */
internal suspend fun refreshPremieres(application: Application, model: MainViewModel) {
    val client = TrendsClient(
        application,
        "https://test.example/estrenos.json",
        "premieres.json",
    )
    // The download runs on the IO dispatcher; if load throws, premieres stay unchanged.
    val items = withContext(Dispatchers.IO) { client.load() }
    // copy replaces only premieres and keeps the rest.
    model.mutableState.update { it.copy(premiereRows = items) }
}
