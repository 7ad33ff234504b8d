package com.mivizo.app

import java.io.File

/**
 * Every state except Idle carries info and mandatory.
 */
internal sealed class UpdateState {
    /** Sin nada pendiente. */
    object Idle : UpdateState()

    /** Hay una actualización disponible. */
    data class Available(
        override val info: UpdateInfo,
        override val mandatory: Boolean,
    ) : UpdateState()

    /** Descargando; [progress] indica el avance. */
    data class Downloading(
        override val info: UpdateInfo,
        override val mandatory: Boolean,
        val progress: Float,
    ) : UpdateState()

    /** Archivo descargado, listo para instalar. */
    data class Ready(
        override val info: UpdateInfo,
        override val mandatory: Boolean,
        val file: File,
        /** Falta el permiso para instalar el paquete. */
        val needsPermission: Boolean,
    ) : UpdateState()

    /** Algo falló; [message] describe el error. */
    data class Failed(
        override val info: UpdateInfo,
        override val mandatory: Boolean,
        val message: String,
    ) : UpdateState()

    /**
     * These defaults give Idle null info and not mandatory.
     */
    open val info: UpdateInfo? get() = null
    open val mandatory: Boolean get() = false
}
