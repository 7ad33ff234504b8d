package com.mivizo.app

/** Qué ofrece el manifest frente a la versión instalada. */
internal enum class UpdateKind { NONE, OPTIONAL, MANDATORY }
