package com.mivizo.feature.catalog

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

/** Suma un minuto al estado cada 60 segundos mientras siga activo. */
val phoneLiveMinuteProducer: suspend ProduceStateScope<Long>.() -> Unit = {
    while (true) {
        // The first increment happens 60 seconds after start. delay is cancellable, so the loop
        // ends when the producing scope is cancelled.
        delay(60_000L)
        value = value + 1L
    }
}
